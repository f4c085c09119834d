/*
 * Base for on-screen touch controls, holding a tag, the index of the pointer bound to it and a
 * listener. It declares the update, draw and touch callbacks that the layer calls. A
 * bindPointIndex of -1 means unbound, and the subclasses shown reset it to -1 in onTouchUp.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

abstract class TouchSprite
{
	interface OnTouchListener
	{
		void onClick(TouchSprite btn);
		void onDrag(TouchSprite btn, int drag_area);
		void onLongPress(TouchSprite btn);
		void onPressDown(TouchSprite btn);
		void onPressUp(TouchSprite btn);
	}
	
	protected int tag;	
	protected int bindPointIndex = -1;	
	protected OnTouchListener onButtonPressListener;
	
	public final int getTag() {
		return tag;
	}
	public final void setTag(int tag) {
		this.tag = tag;
	}
	public final void setOnButtonPressListener(OnTouchListener onButtonPressListener) {
		this.onButtonPressListener = onButtonPressListener;
	}

	protected final int getBindPointIndex() {
		return bindPointIndex;
	}

	protected final void setBindPointIndex(int bindPointIndex) {
		this.bindPointIndex = bindPointIndex; 
	}

	protected final void updateBindPointIndex(int upPointIndex) {
		// When a lower-numbered pointer lifts, higher pointer indices shift down by one, so a
		// sprite bound to pointer 2 becomes bound to 1 when pointer 1 lifts.
		if(bindPointIndex > upPointIndex) bindPointIndex--;
	}
	
	protected final void drawBitmapByCenter(Canvas canvas, Bitmap bitmap, Rect rect)
	{
		// Does nothing for a null bitmap or canvas, so a sprite without an image draws nothing.
		if(bitmap == null || canvas == null) return;
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int rectWidth = rect.width();
		int rectHeight = rect.height();

		Matrix m = new Matrix();
		// Stretches the bitmap to fill the rect exactly, so the aspect ratio follows the rect; the
		// scale is applied before the move to the rect's top-left corner.
		m.postScale((float)rectWidth / bitmapWidth, (float)rectHeight / bitmapHeight);
	    m.postTranslate(rect.left, rect.top);
	    
	    canvas.drawBitmap(bitmap, m, null);
	}
	
	void update() {}
	
	abstract void draw(Canvas canvas);
	
	abstract boolean onTouchDown(Point pos);
	
	abstract boolean onTouchMove(Point pos);
	
	abstract void onTouchUp();
}
