/*
 * Draws the player overlay each frame: a defence gauge and a health gauge with their text, plus
 * the current combo count while StageData reports it as visible. Bitmaps and scaled offsets are
 * prepared once in the constructor, and every position is multiplied by AppConstant.screenScale.
 * draw reads GameManager's stageData, so initStageData must have run first.
 */
package hfg.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import hfg.bladeadv.AppConstant;
import hfg.game.content.TextureCache;
import hfg.game.graphic.RoleProperty;

/**
 * UI层
 */
public final class UILayer {
	// 绑定的角色属性
	private final RoleProperty bindProperty;
	private final int hp_left, hp_top, mp_top;

	private final Bitmap img_hits;
	private final Bitmap[] img_numbers = new Bitmap[10];

	private final Bitmap img_groove_bg, img_groove_hp, img_groove_mp;
	private final int txt_left, txt_hp_top, txt_mp_top;

	private final Paint paintTxt;

	public UILayer(RoleProperty playerProperty) {
		bindProperty = playerProperty;

		hp_left = (int) (50 * AppConstant.screenScale);
		hp_top = (int) (10 * AppConstant.screenScale);
		mp_top = (int) (26 * AppConstant.screenScale);

		// 加载图片
		img_hits = TextureCache.getInstance().getUiImg("hits.png");

		// Loads the digit images no_0.png to no_9.png, so img_numbers[d] holds the image for digit
		// d.
		for (int i = 0; i < 10; i++) {
			String name = String.format("no_%s.png", "" + i);
			img_numbers[i] = TextureCache.getInstance().getUiImg(name);
		}

		// 血槽
		img_groove_bg = TextureCache.getInstance().getUiImg("groove_bg.png");
		img_groove_hp = TextureCache.getInstance().getUiImg("groove_hp.png");
		img_groove_mp = TextureCache.getInstance().getUiImg("groove_mp.png");

		txt_left = (int) (58 * AppConstant.screenScale);
		txt_hp_top = (int) (25 * AppConstant.screenScale);
		txt_mp_top = (int) (44 * AppConstant.screenScale);

		// 画笔
		paintTxt = new Paint();
		paintTxt.setAntiAlias(true);
		paintTxt.setColor(Color.WHITE);
		paintTxt.setTypeface(Typeface.DEFAULT_BOLD);
		paintTxt.setTextSize(10 * AppConstant.screenScale);

	}

	public void update() {

	}

	public void draw(Canvas canvas) {

		if (bindProperty != null) {

			// 防御
			drawGroove(canvas, hp_left, mp_top, img_groove_bg, img_groove_mp,
					bindProperty.getDefencePercent());

			// hp
			drawGroove(canvas, hp_left, hp_top, img_groove_bg, img_groove_hp,
					bindProperty.getHealthPercent());

			canvas.drawText(bindProperty.getHealthStr(), txt_left, txt_hp_top,
					paintTxt);
			canvas.drawText(bindProperty.getDefenseStr(), txt_left, txt_mp_top,
					paintTxt);
		}

		if (GameManager.getInstance().stageData.isCombatCntVisible()) {

			// The combo counter's right edge sits 76 scaled units left of the screen's right edge,
			// and it is centred vertically 76 scaled units from the top.
			drawHits(canvas, AppConstant.screenWidth - 76
					* AppConstant.screenScale, 76 * AppConstant.screenScale,
					GameManager.getInstance().stageData.getCurrentCombatCnt());
		}

	}

	private void drawGroove(Canvas canvas, int left, int top, Bitmap img_bg,
			Bitmap img_content, float percent) {
		// 合并矩阵
		Matrix m = new Matrix();
		// Scaling comes before translation, so the bitmap is resized by screenScale while left and
		// top stay in screen pixels as given.
		m.postScale(AppConstant.screenScale, AppConstant.screenScale);
		m.postTranslate(left, top);

		// 血槽背景
		if (img_bg != null) {
			canvas.drawBitmap(img_bg, m, null);
		}

		// 按比例截取并绘制槽内容
		if (img_content != null && percent > 0) {
			// The content image is cropped from the left to the given fraction of its width; for
			// example, a 100 px image at percent 0.37 keeps 37 px.
			int cut_width = (int) (img_content.getWidth() * percent);
			if (cut_width > 0) {
				canvas.drawBitmap(Bitmap.createBitmap(img_content, 0, 0,
						cut_width, img_content.getHeight()), m, null);
			}
		}

	}

	/**
	 * 绘制连击数字
	 */
	private void drawHits(Canvas canvas, float right, float center_y, int hits) {
		// The hits label is placed with its right edge at right; img_hits.getHeight() / 2 is
		// integer division, done before scaling.
		float left = right - img_hits.getWidth() * AppConstant.screenScale;
		float top = center_y - img_hits.getHeight() / 2 * AppConstant.screenScale;
		drawImgAtPosition(canvas, img_hits, left, top);

		// Digits are drawn right to left, each 2 px left of the one before it. A single hit shows
		// only the label, and only the last three digits appear, so 1234 reads 234. For example,
		// 123 draws 3, then 2, then 1.
		if (hits > 1) {
			int no = hits % 10;
			top = center_y - (img_numbers[no].getHeight() / 2)
					* AppConstant.screenScale;

			left = left - img_numbers[no].getWidth() * AppConstant.screenScale - 2;
			drawImgAtPosition(canvas, img_numbers[no], left, top);

			if (hits > 9) {
				no = hits % 100 / 10;
				left = left - img_numbers[no].getWidth() * AppConstant.screenScale
						- 2;
				drawImgAtPosition(canvas, img_numbers[no], left, top);
				if (hits > 99) {
					no = hits % 1000 / 100;
					left = left - img_numbers[no].getWidth()
							* AppConstant.screenScale - 2;
					drawImgAtPosition(canvas, img_numbers[no], left, top);
				}
			}

		}

	}

	private void drawImgAtPosition(Canvas canvas, Bitmap bm, float left,
			float top) {
		Matrix m = new Matrix();
		m.postScale(AppConstant.screenScale, AppConstant.screenScale);
		m.postTranslate(left, top);
		canvas.drawBitmap(bm, m, null);
	}

}
