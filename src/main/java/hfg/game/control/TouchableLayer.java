/*
 * Holds an ordered list of touch sprites and routes multi-touch events to them. Each pointer that
 * goes down is bound to the first sprite, in list order, whose onTouchDown accepts it. Moves go to
 * the bound sprite, and lifts release it. Pointer positions are rebuilt from the event on every
 * call, and update and draw visit sprites in list order, so later sprites are drawn on top.
 */
package hfg.game.control;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import java.util.ArrayList;

class TouchableLayer
{
	protected final ArrayList<Point> multiTouchPoints = new ArrayList<Point>();
	protected final ArrayList<TouchSprite> touchSprites = new ArrayList<TouchSprite>();
	
	public void update()
	{
		for(TouchSprite btn : touchSprites) {
			btn.update();
		}
	}
	
	public void draw(Canvas canvas)
	{
		for(TouchSprite btn : touchSprites) {
			btn.draw(canvas);
		}
	}

	public void onTouchEvent(MotionEvent event)
	{
		resetMultiTouchPoints(event);
		if(multiTouchPoints.size() <= 0) return;
		
		int touchType = event.getAction(); 
		// For pointer down and up actions this is the index of the pointer that changed; for other
		// actions it is 0.
		int touchPointIndex = (touchType & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		
		if(touchType == MotionEvent.ACTION_DOWN)
		{
			Point p = multiTouchPoints.get(touchPointIndex);
			for(TouchSprite btn : touchSprites) 
			{
				// ACTION_DOWN starts a gesture, so every sprite is tried regardless of binding;
				// the break gives the pointer to one sprite only.
				if(btn.onTouchDown(p)) {
					btn.setBindPointIndex(touchPointIndex);
					break;
				}
			}
		}
		else if((touchType & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
		{
			Point p = multiTouchPoints.get(touchPointIndex);
			for(TouchSprite btn : touchSprites)
			{
				// A sprite already held by another pointer is skipped, so one sprite never takes
				// two pointers.
				if(btn.getBindPointIndex() < 0 && btn.onTouchDown(p)) {
					btn.setBindPointIndex(touchPointIndex);
					break;
				}
			}
		}
		else if((touchType & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
		{
			for(TouchSprite btn : touchSprites)
			{
				if(btn.getBindPointIndex() == touchPointIndex) {
					btn.onTouchUp();
				}
				else {
					// The other sprites shift their indices to match the pointer list once the
					// lifted pointer is removed.
					btn.updateBindPointIndex(touchPointIndex);
				}
			}
		}
		else if(touchType == MotionEvent.ACTION_MOVE)
		{
			for(TouchSprite btn : touchSprites)
			{
				int bindIndex = btn.getBindPointIndex();
				// Skips any index that no longer matches the event's pointers.
				if(bindIndex >= 0 && bindIndex < multiTouchPoints.size()) 
				{
					btn.onTouchMove(multiTouchPoints.get(bindIndex));
				}
			}
		}
		else if(touchType == MotionEvent.ACTION_UP || touchType == MotionEvent.ACTION_CANCEL)
		{
			for(TouchSprite btn : touchSprites)
			{
				// The last pointer lifted or the gesture was cancelled, so every bound sprite is
				// released.
				if(btn.getBindPointIndex() >= 0) {
					btn.onTouchUp();
				}
			}
		}
	}
	
	protected void resetMultiTouchPoints(MotionEvent event)
	{
		multiTouchPoints.clear();
		// List positions match MotionEvent pointer indices, which the bindings rely on.
		for(int i=0; i<event.getPointerCount(); i++) {
			multiTouchPoints.add(new Point((int)event.getX(i), (int)event.getY(i)));
		}
	}
	
	protected void addTouchSprite(TouchSprite sp, int tag, TouchSprite.OnTouchListener listener)
	{
		sp.setTag(tag);
		sp.setOnButtonPressListener(listener);
		touchSprites.add(sp);
	}
	
	protected final int getTouchSpriteCount() {
		return touchSprites.size();
	}
	
	protected final TouchSprite getTouchSprite(int index) {
		// Returns null for an out-of-range index.
		return (index >= 0 && index < touchSprites.size()) ? touchSprites.get(index) : null;
	}
	
	protected final TouchSprite getTouchSpriteByTag(int tag) 
	{
		for(TouchSprite sp : touchSprites) 
		{
			// Returns the first sprite added with this tag, or null if none has it.
			if(sp != null && sp.getTag() == tag) return sp;
		}
		return null;
	}
}
