/*
 * A looping, uninterruptible, ground-snapped action with a wall-clock lifetime. It is drawn
 * normally for 5 seconds after construction or clone, then only on even frames until 8 seconds.
 * After that it is no longer drawn and is reported ended on every draw.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public final class ActionLandItem extends Action implements Cloneable {
	
	private long start_time;
	
	public ActionLandItem(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
		start_time = System.currentTimeMillis();
	}

	@Override
	public Object clone() {
		ActionLandItem action = null;
		try {
			action = (ActionLandItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		action.start_time = System.currentTimeMillis();
		return action;
	}

	@Override
	protected boolean isRepeat() {
		return true;
	}
	
	@Override
	public boolean isLandConstraint() {
		return true;
	}
	
	@Override
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		
		long pass = System.currentTimeMillis() - start_time;
		if(pass <= 5000) {
			
			super.drawToSprite(canvas, scale, body_position, camera_rect);
			
		} else if(pass <= 8000) {
			
			// 即将消失时闪烁
			if(cur_frame % 2 == 0) {
				super.drawToSprite(canvas, scale, body_position, camera_rect);
			}
			
		} else {
			// 超过8秒时移除
			if(actionListener != null) {
				actionListener.onActionEnd(this, next_action);
			}
		}
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		return false;
	}

}
