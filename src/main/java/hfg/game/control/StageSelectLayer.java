/*
 * Draws a map bitmap scaled to fit the screen height and places clickable icons on it, using
 * positions given in map pixels. Each icon's tag is its insertion index, and clicking an icon
 * passes that index to the registered listener.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import hfg.bladeadv.AppConstant;

public final class StageSelectLayer extends TouchableLayer {

	public interface OnStageSelectListener {
		public void onStageSelect(int stage_index);
	}

	private OnStageSelectListener onStageSelectListener;

	private final Bitmap map;
	private final float scale;
	private final Matrix matrix_map;

	public StageSelectLayer(Bitmap map) {
		this.map = map;
		// Uniform scale chosen to fit the height. Example: screenHeight 720 and a map 480 pixels
		// high give 1.5.
		scale = (float) AppConstant.screenHeight / map.getHeight();
		matrix_map = new Matrix();
		matrix_map.postScale(scale, scale);
	}

	public void setOnStageSelectListener(
			OnStageSelectListener onStageSelectListener) {
		this.onStageSelectListener = onStageSelectListener;
	}

	public void cleanIcons() {
		// Clearing the sprites also restarts the icon indices from 0 for the next
		// showIconAtPosition calls.
		touchSprites.clear();
	}

	public void showIconAtPosition(int center_x, int center_y, Bitmap icon) {
		int btn_width = (int) (icon.getWidth() * scale);
		int btn_height = (int) (icon.getHeight() * scale);

		TouchButton btn = new TouchButton(icon);
		// Icon centre and size use the same scale as the map. Example: with scale 1.5, a centre at
		// (100, 200) becomes (150, 300).
		btn.setRect((int) (scale * center_x), (int) (scale * center_y),
				btn_width, btn_height);
		// The tag is the count before adding, so icons are numbered 0, 1, 2 and so on in the order
		// they are shown.
		addTouchSprite(btn, touchSprites.size(), btnPressListener);
	}

	@Override
	public void draw(Canvas canvas) {
		// The map is drawn before the base class draws the icons, so the icons appear on top.
		canvas.drawBitmap(map, matrix_map, null);
		super.draw(canvas);
	}

	private final TouchSprite.OnTouchListener btnPressListener = new TouchSprite.OnTouchListener() {

		@Override
		public void onPressUp(TouchSprite sp) {

		}

		@Override
		public void onPressDown(TouchSprite sp) {

		}

		@Override
		public void onClick(TouchSprite sp) {
			// Clicks are ignored until a listener is set.
			if (onStageSelectListener != null) {
				onStageSelectListener.onStageSelect(sp.getTag());
			}
		}

		@Override
		public void onLongPress(TouchSprite sp) {

		}

		@Override
		public void onDrag(TouchSprite sp, int drag_area) {

		}

	};

}
