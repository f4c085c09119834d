/*
 * Stores one grid of tile image ids, indexed by column then row, and draws the part the camera
 * sees. The camera's left edge is scaled by transfer_ratio_x, so layers with different ratios
 * scroll at different speeds. Only tiles that overlap the view are drawn. In repeat mode the
 * columns wrap to fill the whole width.
 */
package hfg.game.stage;

import android.graphics.Canvas;
import android.graphics.Rect;

import hfg.game.content.TextureCache;

/**
 * 格子地图层
 * */
public final class TileMap {
	/**格子编号，值为格子图片编号*/
	private final int[][] tiles;

	/**距左侧的偏移值，可正可负*/
	private final int offset_x;
	/**距顶部的偏移值，可正可负*/
	private final int offset_y;

	/**水平方向格子数*/
	private final int horizontal_cnt;
	/**垂直方向格子数*/
	private final int vertical_cnt;

	/**是否重复绘制*/
	private final boolean repeat;
	/**传送比*/
	private final float transfer_ratio_x;

	public TileMap(int offset_x, int offset_y, boolean repeat, float transfer_ratio_x, int horizontal_cnt, int vertical_cnt) {
		this.offset_x = offset_x;
		this.offset_y = offset_y;

		this.repeat = repeat;
		this.transfer_ratio_x = transfer_ratio_x;

		this.horizontal_cnt = horizontal_cnt;
		this.vertical_cnt = vertical_cnt;

		// Every cell starts at 0 until setTile fills it.
		tiles = new int[horizontal_cnt][vertical_cnt];
	}

	/**
	 * Indices outside the grid size passed to the constructor throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setTile(int value, int horizontal, int vertical) {
		tiles[horizontal][vertical] = value;
	}

	public final float getTransfer_ratio_x() {
		return transfer_ratio_x;
	}

	/**
	 * @param camera_rect 镜头对该场景的矩阵
	 * @param tile_width 格子宽度
	 * @param tile_height 格子高度
	 * */
	public void draw(Canvas canvas, Rect camera_rect, int tile_width, int tile_height) {
		//背景传送
		int transfer_left = (int) (camera_rect.left * transfer_ratio_x);

		// Only the horizontal position is scaled, e.g. camera left 1000 with ratio 0.5 gives a
		// view starting at 500 with the same width, top and bottom.
		Rect rect = new Rect(transfer_left, camera_rect.top,
				transfer_left + camera_rect.width(),
				camera_rect.bottom);

		if(!repeat) {//不重复绘制
			for(int row = 0; row < vertical_cnt; row++) {//垂直方向
				int dy = offset_y + row * tile_height - rect.top;
				// A row is drawn if any part of it is visible, e.g. with tile_height 64 a dy of
				// -63 still shows one pixel.
				if(dy > -tile_height && dy < rect.height()) {
					for(int col = 0; col < horizontal_cnt; col++) {//水平方向
						int dx = offset_x + col * tile_width - rect.left;
						if(dx > -tile_width && dx < rect.width()) {
							canvas.drawBitmap(TextureCache.getInstance().getTileMapImg(tiles[col][row]), dx, dy, null);
						}
					}
				}
			}
		} else {
			// Columns are counted from 0 at offset_x, and the loop runs until dx passes the right
			// edge, skipping columns still off the left. col % horizontal_cnt wraps the grid, e.g.
			// with 4 columns, col 5 uses column 1.
			for(int col = 0, dx = offset_x - rect.left; dx < rect.width(); dx = (++col) * tile_width + offset_x - rect.left) {//水平方向
				if(dx > -tile_width && dx < rect.width()) {
					for(int row = 0; row < vertical_cnt; row++) {//垂直方向
						int dy = offset_y - rect.top + row * tile_height;
						if(dy > -tile_height && dy < rect.height()) {
							canvas.drawBitmap(TextureCache.getInstance().getTileMapImg(tiles[col % horizontal_cnt][row]), dx, dy, null);
						}
					}
				}
			}
		}
	}
}
