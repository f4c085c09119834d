/*
 * A rectangular touch target drawn from one or more bitmaps, which uses the time of the press to
 * tell clicks from long presses. A press starts when a touch goes down or slides inside the rect.
 * A release within 300 ms reports onClick. When long press detection is on, update reports
 * onLongPress once 300 ms have passed, and the later release reports onPressUp instead. A release
 * after 300 ms with no long press triggered reports nothing.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

class TouchButton extends TouchSprite {
	
	private final static int CLICK_TIME = 300;
	
	/** 按钮不同状态的背景位图 */
	private final Bitmap[] stateBgs;
	/** 显示矩形 */
	protected Rect rect;
	/** 按下时间，0 表示未按下 */
	private long pressDownTime;
	/** 长按是否已触发 */
	private boolean longPressTriggered;
	/** 长按是否启用 */
	private boolean detectLongPress;
	
	public TouchButton(Bitmap... bitmaps) {
		// Copies the array references into a new array of the same length, and at least one bitmap
		// is needed for draw.
		stateBgs = new Bitmap[bitmaps.length];
		for (int i = 0; i < bitmaps.length; i++) {
			stateBgs[i] = bitmaps[i];
		}
	}
	
	public void setRect(int center_x, int center_y, int width, int height) {
		rect = new Rect(0, 0, width, height);
		// Centres the rect. Example: centre (100, 200) with size 60x40 gives left 70 and top 180.
		rect.offset(center_x - width / 2, center_y - height / 2);
	}
	
	public final boolean isPressed() {
		return pressDownTime > 0;
	}
	
	public final boolean isLongPressed() {
		return longPressTriggered;
	}
	
	@Override
	void update() {
		// longPressTriggered makes this fire only once per press, and it only fires while update
		// keeps being called.
		if (detectLongPress && isPressed() && !longPressTriggered &&
				System.currentTimeMillis() - pressDownTime > CLICK_TIME) {
			if (onButtonPressListener != null) {
				onButtonPressListener.onLongPress(this);
			}
			longPressTriggered = true;
		}
	}
	
	@Override
	protected void draw(Canvas canvas) {
		if (isPressed()) {
			// A second bitmap serves as the pressed image. With only one bitmap, the pressed look
			// is drawn inset 4 pixels on each side.
			if (stateBgs.length > 1) {
				super.drawBitmapByCenter(canvas, stateBgs[1], rect);
			}
			else {
				Rect pressedRect = new Rect(rect.left + 4, rect.top + 4, rect.right - 4, rect.bottom - 4);
				super.drawBitmapByCenter(canvas, stateBgs[0], pressedRect);
			}
		}
		else {
			super.drawBitmapByCenter(canvas, stateBgs[0], rect);
		}
	}
	
	@Override
	protected boolean onTouchDown(Point p) {
		if (inSide(p)) {
			pressDownTime = System.currentTimeMillis();
		}
		return isPressed();
	}
	
	@Override
	protected boolean onTouchMove(Point p) {
		// A finger that slides onto the button starts a press, just as a touch down would.
		if (!isPressed() && inSide(p)) {
			pressDownTime = System.currentTimeMillis();
		}
		// Sliding off after a long press reports onPressUp, while a press without a long press
		// simply stays active.
		if (isPressed() && !inSide(p) && longPressTriggered && onButtonPressListener != null) {
			onButtonPressListener.onPressUp(this);
		}
		if (!isPressed()) {
			bindPointIndex = -1;
		}
		return isPressed();
	}
	
	@Override
	protected void onTouchUp() {
		if (isPressed() && onButtonPressListener != null) {
			if (longPressTriggered) {
				onButtonPressListener.onPressUp(this);
			}
			else if (System.currentTimeMillis() - pressDownTime < CLICK_TIME) {
				onButtonPressListener.onClick(this);
			}
		}
		// Resets the press state so the next press starts fresh.
		longPressTriggered = false;
		pressDownTime = 0;
		bindPointIndex = -1;
	}
	
	final void setDetectLongPress(boolean detectLongPress) {
		this.detectLongPress = detectLongPress;
	}
	
	final boolean inSide(Point p) {
		return rect.contains(p.x, p.y);
	}
}
