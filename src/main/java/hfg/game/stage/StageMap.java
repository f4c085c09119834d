/*
 * Holds a scene's fixed size, its tile size, its land height and up to four TileMap layers, and
 * draws them with the shared tile size. drawBackground paints background, midground and land in
 * that order, each over the one before. drawForeground paints the last layer on its own. Anything
 * drawn between the two calls therefore appears above the land and below the foreground, and a
 * layer never added is skipped.
 */
package hfg.game.stage;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 场景地图，分为背景、中间层、陆地层、前景层
 * */
public final class StageMap {
	/**背景层*/
	public static final int MAP_BACKGROUND = 0;
	/**中间层*/
	public static final int MAP_MIDGROUND = 1;
	/**陆地层*/
	public static final int MAP_LAND = 2;
	/**前景层*/
	public static final int MAP_FOREGROUND = 3;

	/**场景长度*/
	private final int width;
	/**场景高度*/
	private final int height;

	/**格子页宽度*/
	private final int tile_width;
	/**格子页高度*/
	private final int tile_height;

	/**陆地y坐标*/
	private final int land_y;

	private TileMap background;

	private TileMap midground;

	private TileMap land;

	private TileMap foreground;

	public StageMap(int width, int height, int tile_width, int tile_height, int land_y) {
		this.width = width;
		this.height = height;
		this.tile_width = tile_width;
		this.tile_height = tile_height;
		this.land_y = land_y;
	}

	public final int getLand_y() {
		return land_y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getTile_width() {
		return tile_width;
	}

	public final int getTile_height() {
		return tile_height;
	}

	/**
	 * 为地图添加地图层
	 * @param type MAP_BACKGROUND,MAP_MIDGROUND,MAP_LAND,MAP_FOREGROUND
	 * */
	public void addTileMap(int type, TileMap tileMap) {
		switch(type) {
		case MAP_BACKGROUND:
			background = tileMap;
			break;
		case MAP_MIDGROUND:
			midground = tileMap;
			break;
		case MAP_LAND:
			land = tileMap;
			break;
		case MAP_FOREGROUND:
			foreground = tileMap;
			break;
		}
	}

	public void drawBackground(Canvas canvas, Rect camera_rect) {
		if(background != null) background.draw(canvas, camera_rect, tile_width, tile_height);

		if(midground != null) midground.draw(canvas, camera_rect, tile_width, tile_height);

		if(land != null) land.draw(canvas, camera_rect, tile_width, tile_height);
	}

	public void drawForeground(Canvas canvas, Rect camera_rect) {
		if(foreground != null) foreground.draw(canvas, camera_rect,  tile_width, tile_height);
	}
}
