/*
 * A looping, ground-snapped action that can never be interrupted. It flickers by drawing only on
 * even frame_step ticks, and asks the listener to end about one second after it was constructed or
 * cloned.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 地面倒地动作，不可打断
 */
public final class ActionLandDead extends Action implements Cloneable {
	
	/**
	 * Wall-clock milliseconds. A clone restarts it, but reset does not.
	 */
	private long start_time;
	
	public ActionLandDead(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
		start_time = System.currentTimeMillis();
	}
	
	@Override
	public Object clone() {
		ActionLandDead action = null;
		try {
			action = (ActionLandDead) super.clone();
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
		// 隔帧绘制，产生闪烁
		if(frame_step % 2 == 0) {
			super.drawToSprite(canvas, scale, body_position, camera_rect);
		}
		
		// 1秒后结束
		if(actionListener != null) {
			// This is strictly over 1000 ms, and onActionEnd repeats on every draw until the
			// listener replaces the action.
			if(System.currentTimeMillis() - start_time > 1000) {
				actionListener.onActionEnd(this, next_action);
			}
		}
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		return false;
	}
}
