/*
 * Draws two lever buttons and tracks which one the bound pointer is on as -1 (left), 0 or 1
 * (right). A press on a lever, or a slide onto one, reports onPressDown and stamps that lever's
 * press time. Release reports onPressUp and resets the direction to 0. setLeverRect must run
 * before draw or any touch, since both rects are null until then.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

class TouchDirection extends TouchSprite
{
	final private Bitmap[] leftStateImgs;
	final private Bitmap[] rightStateImgs;
	
	private Rect left_rect;
	private Rect right_rect;
	private int curPressDirection; // -1: left, 0: unpressed, 1: right
	private long leftPressTime;  // save the pressed time of left button
	private long rightPressTime; // save the pressed time of right button
	
	public TouchDirection(Bitmap[] leftStateImgs, Bitmap[] rightStateImgs) {
		this.leftStateImgs = leftStateImgs;
		this.rightStateImgs = rightStateImgs;
	}
	
	public void setLeverRect(int lever_width, int lever_height, int left_center_x, int left_center_y,
			int right_center_x, int right_center_y) 
	{
		left_rect = new Rect(0, 0, lever_width, lever_height);
		// Centers each lever on its point; with an odd size the integer halving leaves the extra
		// pixel on the right or bottom.
		left_rect.offset((left_center_x - (lever_width/2)), (left_center_y - (lever_height/2)));
		
		right_rect = new Rect(0, 0, lever_width, lever_height);
		right_rect.offset((right_center_x - (lever_width/2)), (right_center_y - (lever_height/2)));
	}
	public final long getPressTime(int direction)
	{
		// Any direction that is not positive, including 0, returns the left time.
		return direction > 0 ? rightPressTime : leftPressTime;
	}
	public final int getCurPressDirection() {
		return curPressDirection;
	}
	@Override
	protected void draw(Canvas canvas)
	{
		if(curPressDirection == -1) { // left button
			// A second image serves as the pressed look; with only one image, the normal image is
			// drawn 4 pixels smaller on every side.
			if(leftStateImgs.length > 1) {
				drawBitmapByCenter(canvas, leftStateImgs[1], left_rect);
			}
			else {
				Rect pressedRect = new Rect(left_rect.left + 4, left_rect.top + 4, left_rect.right - 4, left_rect.bottom -4);
				drawBitmapByCenter(canvas, leftStateImgs[0], pressedRect);
			}
		}
		else drawBitmapByCenter(canvas, leftStateImgs[0], left_rect);
		
		if(curPressDirection == 1) { // right button
			if(rightStateImgs.length > 1) {
				drawBitmapByCenter(canvas, rightStateImgs[1], right_rect);
			}
			else {
				Rect pressedRect = new Rect(right_rect.left + 4, right_rect.top + 4, right_rect.right - 4, right_rect.bottom -4);
				drawBitmapByCenter(canvas, rightStateImgs[0], pressedRect);
			}
		}
		else drawBitmapByCenter(canvas, rightStateImgs[0], right_rect);
	}
	@Override
	protected boolean onTouchDown(Point pos)
	{
		if(left_rect.contains(pos.x, pos.y))
		{
			curPressDirection = -1;
			if(super.onButtonPressListener != null) onButtonPressListener.onPressDown(this);
			leftPressTime = System.currentTimeMillis();
		}
		else if(right_rect.contains(pos.x, pos.y)) 
		{
			curPressDirection = 1;
			if(super.onButtonPressListener != null) onButtonPressListener.onPressDown(this);
			rightPressTime = System.currentTimeMillis();
		}
		
		// If neither lever is hit, the direction keeps its value, which is 0 after onTouchUp, so
		// the pointer is not claimed.
		return curPressDirection != 0;
	}
	@Override
	protected boolean onTouchMove(Point pos)
	{
		if(left_rect.contains(pos.x, pos.y))
		{
			// Sliding onto the other lever counts as a new press of it; staying on the same lever
			// does nothing, and sliding off both keeps the last direction until release.
			if(curPressDirection != -1) {
				curPressDirection = -1;
				if(super.onButtonPressListener != null) onButtonPressListener.onPressDown(this);
				leftPressTime = System.currentTimeMillis();
			}
		}
		else if(right_rect.contains(pos.x, pos.y)) 
		{
			if(curPressDirection != 1) {
				curPressDirection = 1;
				if(super.onButtonPressListener != null) onButtonPressListener.onPressDown(this);
				rightPressTime = System.currentTimeMillis();
			}
		}
		return curPressDirection != 0;
	}
	@Override
	protected void onTouchUp()
	{
		// onPressUp fires only if a lever was pressed.
		if(curPressDirection != 0) {
			if(super.onButtonPressListener != null) onButtonPressListener.onPressUp(this);
		}
		curPressDirection = 0;
		
		bindPointIndex =-1;
	}
}
