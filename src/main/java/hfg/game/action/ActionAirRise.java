/*
 * A one-shot rising action. Each update raises speed_y, which is negative while rising, by GRAVITY
 * and caps it at 0, so ascent slows to a stop. The listener is asked for next_action only once the
 * last frame is showing and the upward speed has run out.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import hfg.game.content.Texture;

/**
 * 空中上升相关动作
 */
public final class ActionAirRise extends Action implements Cloneable {
	
	public ActionAirRise(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
	}

	@Override
	public Object clone() {
		ActionAirRise action = null;
		try {
			action = (ActionAirRise) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return action;
	}

	@Override
	protected boolean isRepeat() {
		return false;
	}

	@Override
	public boolean isLandConstraint() {
		return false;
	}
	
	@Override
	public void update() {
		super.update();
		
		// 上升速度逐渐减为0
		speed_y += GRAVITY; 
		// From -12, speed_y goes -8, -4, 0 and then stays at 0.
		speed_y = Math.min(speed_y, 0);
	}

	@Override
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		super.drawToSprite(canvas, scale, body_position, camera_rect);
		
		// 播放完且不再上升时切换至下一动作
		if(actionListener != null && isLastFrame() && speed_y >= 0) {
			actionListener.onActionEnd(this, next_action);
		}
	}
	
	@Override
	public boolean isBreakAble(Action new_action) {
		String new_act_name = new_action.name;
		// This check comes first, so switching to next_action after the last frame is allowed even
		// for ATK_UP or on effect frames.
		if(isLastFrame() && new_act_name.equals(next_action)) { // 已播完，可切换到下一动作
			return true;
		} else if(name.equals("HIT_RISE")) {
			// HIT_RISE只能被非攻击的空中动作打断
			return isAirAction(new_action)
					&& !Texture.isActionInGroup(new_act_name, Texture.ACTION_AIR_ATTACKS);
		} else if(isEffecting()) {
			return false;
		} else if(name.equals("ATK_UP")) {
			return false;
		} else {
			return isAirAction(new_action);
		}
	}
	
	/**
	 * ActionAirDart is not counted as an air action here.
	 */
	private boolean isAirAction(Action new_action) {
		return new_action instanceof ActionAirFall
				|| new_action instanceof ActionAirRise
				|| new_action instanceof ActionAirStay;
	}

}
