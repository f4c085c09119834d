/*
 * Button that draws an icon on top of the inherited button images, centered on the button's rect.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

final class TouchIconBtn extends TouchButton
{
	private Bitmap icon;
	private Rect iconRect;
	
	public TouchIconBtn(Bitmap ... stateImgs) {
		super(stateImgs);
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public void setIconSize(int width, int height) {
		iconRect = new Rect(0, 0, width, height);
		// Centers on the button's rect as it is at this call, so the icon does not follow later
		// moves of the button. This must be called before draw once an icon is set.
		iconRect.offset((super.rect.centerX()-(width/2)), (super.rect.centerY()-(height/2)));
	}
	
	@Override
	protected void draw(Canvas canvas)
	{
		super.draw(canvas);
		super.drawBitmapByCenter(canvas, icon, iconRect);
	}
}
