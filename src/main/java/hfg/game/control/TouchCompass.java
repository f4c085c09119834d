/*
 * Draws a joystick made of a fixed circle and a center knob that follows the finger but never
 * leaves the circle's edge. A touch down inside the circle's rect claims the pointer, and moves
 * then reposition the knob and report one of eight 45-degree areas through onDrag each time the
 * area changes. Holding the knob in the center for over 300 ms without dragging fires onLongPress
 * from update(). Lifting in the center fires onClick only if neither a drag nor a long press
 * happened. Both rects sit at the origin until setPosition places them.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import hfg.bladeadv.AppConstant;

final class TouchCompass extends TouchSprite
{
	final private Bitmap img_circle, img_center;
	final private Rect rect_circle, rect_center;
	/**
	 * Half the scaled circle width; the knob is never drawn farther than this from the circle
	 * center.
	 */
	final private int circle_radius;
	/**
	 * Last area reported through onDrag, 0 to 7, or -1 when none has been reported since the last
	 * touch up, so the first drag area of a press always fires.
	 */
	private int previous_drag_area = -1;
	
	private boolean detectLongPress;
	private boolean isPressedInCircle;
	private boolean isPressedInCenter;
	private boolean dragTriggered; // to prevent TouchCompass between center and circle both triggered onclick() function
	private boolean longPressDownTriggered; // to prevent TouchCompass if longpress event had been triggered
	private long pressDownTime;
	
	public TouchCompass(Bitmap img_circle, Bitmap img_center) {
		this.img_circle = img_circle;
		this.img_center = img_center;
		rect_circle = new Rect(0, 0, (int) (img_circle.getWidth() * AppConstant.screenScale), (int) (img_circle.getHeight() * AppConstant.screenScale));
		rect_center = new Rect(0, 0, (int) (img_center.getWidth() * AppConstant.screenScale), (int) (img_center.getHeight() * AppConstant.screenScale));
		circle_radius = (int) (img_circle.getWidth() * AppConstant.screenScale / 2f);
	}
	
	public void setPosition(int center_x, int center_y) {
		setRectPosition(rect_circle, center_x, center_y);
		setRectPosition(rect_center, center_x, center_y);
	}
	public boolean isLongPressDown() {
		return longPressDownTriggered;
	}
	
	public boolean pointInCenter(Point p) {
		return inSide(rect_center, p);
	}
	public int getAngleArea(int angle_degree) // assume there are 8 area 
	{
		// Angles below -22.5 are raised by 360, so each area becomes a 45-degree slice centered on
		// a multiple of 45. Example: -90 becomes 270, and (270 + 22.5) / 45 = 6.5 gives area 6; 0
		// gives 0.5, area 0; 180 gives 4.5, area 4.
		angle_degree = (angle_degree < -22.5f) ? (angle_degree + 360) : (angle_degree);
		return (int) ((angle_degree + 22.5f) / 45f);
	}
	public int getConvertActionDirection()
	{
		int direction = 0;
		
		// Areas 1 to 3 lie on the positive x side and 5 to 7 on the negative x side; areas 0 and 4
		// (straight down or up) and -1 (no drag) give 0.
		switch (previous_drag_area) {
			case 1:	case 2:	case 3:{
				direction = 1;
			}
			break;
			case 5:	case 6:	case 7:{
				direction = -1;
			}
			break;
		}
		
		return direction;
	}
	@Override
	void update()
	{
		// Fires once per press, since longPressDownTriggered stays true until onTouchUp clears it.
		if(detectLongPress && !longPressDownTriggered && !dragTriggered && isPressedInCenter)
		{
			if(System.currentTimeMillis() - pressDownTime > 300)
			{
				if(onButtonPressListener != null) onButtonPressListener.onLongPress(this);
				longPressDownTriggered = true;
			}
		}
	}
	@Override
	void draw(Canvas canvas)
	{	
		super.drawBitmapByCenter(canvas, img_circle, rect_circle);

		if(isPressedInCenter) {
			// The pressed knob is drawn 4 pixels larger on every side.
			Rect pressedRect = new Rect(rect_center.left - 4, rect_center.top - 4, rect_center.right + 4, rect_center.bottom + 4);
			super.drawBitmapByCenter(canvas, img_center, pressedRect);
		}
		else  super.drawBitmapByCenter(canvas, img_center, rect_center);
	}
	
	@Override
	boolean onTouchDown(Point pos)
	{
		// The hit test uses the circle's bounding rect, so its corners outside the drawn circle
		// also count.
		isPressedInCircle = inSide(rect_circle, pos);
		if(isPressedInCircle) {
			pressDownTime = System.currentTimeMillis();
			isPressedInCenter = inSide(rect_center, pos);
			// A press on the ring outside the knob moves the knob at once and reports its area.
			if(!isPressedInCenter) updateDragImg(pos);
		}
		return isPressedInCircle;
	}
	
	@Override
	boolean onTouchMove(Point pos)
	{
		isPressedInCenter = inSide(rect_center, pos);
		// After a long press the knob no longer follows the finger.
		if (!isPressedInCenter && !longPressDownTriggered) updateDragImg(pos);
		// Returns the touch-down result, not whether this point is inside.
		return isPressedInCircle;
	}
	
	@Override
	void onTouchUp()
	{
		if(onButtonPressListener != null) {
			onButtonPressListener.onPressUp(this);
			if(isPressedInCenter){
				// A tap counts only if the finger ended on the knob and no drag area or long press
				// was reported during the press.
				if(!dragTriggered && !longPressDownTriggered) onButtonPressListener.onClick(this);
			}
		}
		// Recenters the knob and clears all press state so the next touch starts fresh; -1 unbinds
		// this sprite from its pointer.
		setRectPosition(rect_center, rect_circle.centerX(), rect_circle.centerY());
		longPressDownTriggered = isPressedInCircle = isPressedInCenter = dragTriggered = false;
		previous_drag_area = -1;
		
		bindPointIndex =-1;
	}
	void setDetectLongPress(boolean detectLongPress){
		this.detectLongPress = detectLongPress;
	}
	private void updateDragImg(Point pos)
	{
		int new_drag_area = getAngleArea(calculateDragAngle(pos));
		int new_distance = calculateDistanceToCenter(pos);
		// Past the radius the knob is placed on the edge along the drag angle, with sin for x and
		// cos for y to match atan2(dx, dy). For example, angle 90 puts it at (cx + r, cy).
		if(new_distance > circle_radius) {
			double angle_radians = Math.toRadians(calculateDragAngle(pos));
			int adjust_x = rect_circle.centerX() + (int) (circle_radius * Math.sin(angle_radians));
			int adjust_y = rect_circle.centerY() + (int) (circle_radius * Math.cos(angle_radians));
			setRectPosition(rect_center, adjust_x, adjust_y);
		}
		else setRectPosition(rect_center, pos.x, pos.y);
		
		if(previous_drag_area != new_drag_area)
		{
			// previous_drag_area only advances when a listener exists, so without one no area is
			// recorded and dragTriggered stays false.
			if(onButtonPressListener != null) 
			{
				previous_drag_area = new_drag_area;
				onButtonPressListener.onDrag(this, new_drag_area);
				// Marks the press as a drag, so onTouchUp skips onClick and update skips the long
				// press.
				dragTriggered = true;
			}
		}
	}
	
	private void setRectPosition(Rect rect, int x, int y) {
		rect.offsetTo(x - rect.width()/2,  y - rect.height()/2);
	}
	
	private boolean inSide(Rect rect, Point pos)
	{
		return rect.contains(pos.x, pos.y);
	}
	
	private int calculateDistanceToCenter(Point pos)
	{
		int x = pos.x - rect_circle.centerX();
		int y = pos.y - rect_circle.centerY();
		return (int) Math.sqrt(x * x + y * y);
	}
	
	// angle is measured from the downward y axis towards the positive x axis, as atan2(dx, dy)
	private int calculateDragAngle(Point pos)
	{
		double angleDegree = 0;
		final int center_x = rect_circle.centerX();
		final int center_y = rect_circle.centerY();

		// A point exactly on the center gives 180.
		if(pos.x == center_x) {
			if(pos.y > center_y) angleDegree = 0;
			else angleDegree = 180;
		}
		else if(pos.y == center_y) {
			if(pos.x > center_x)	angleDegree = 90;
			else angleDegree = -90;
		}
		else {
			double angle = Math.atan2(pos.x - center_x, pos.y - center_y);
			angleDegree = Math.toDegrees(angle);
		}
		// Truncated toward zero to whole degrees, giving -179 to 180.
		return (int) angleDegree;
	}
}
