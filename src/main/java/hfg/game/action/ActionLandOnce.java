/*
 * A one-shot, ground-snapped action that asks the listener for next_action on its last frame.
 * Whether it may be interrupted is decided from the action names, with attacks chained through the
 * trigger frame.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import hfg.game.content.Texture;

public final class ActionLandOnce extends Action implements Cloneable {
	
	public ActionLandOnce(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
	}

	@Override
	public Object clone() {
		ActionLandOnce action = null;
		try {
			// 浅复制，frames数组与原对象共用
			action = (ActionLandOnce) super.clone();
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
		return true;
	}
	
	@Override
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		super.drawToSprite(canvas, scale, body_position, camera_rect);
		
		if(actionListener != null && isLastFrame()) {
			actionListener.onActionEnd(this, next_action);
		}
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		// The branches run in order. Names like DODGE or LAND block everything, BREAK and HIT
		// names are judged before effect frames, and effect frames block even attack combos.
		String new_act_name = new_action.name;
		
		if(Texture.isActionInGroup(name, "DODGE", "TECH", "LAND", "LAND_UP", "DIE")) {
			return false;
		} else if(name.equals("BREAK")) {
			return new_act_name.equals("DODGE") || new_act_name.startsWith("HIT");
		} else if(name.startsWith("HIT")) { // 地面受击可以一个受击接另一个受击
			return new_act_name.startsWith("HIT");
		} else if(isEffecting()) {// 如果正在攻击，就不能打断
			return false;
		}  else if(isAtkAction(name) && isAtkAction(new_act_name)) {
			// 攻击接另一攻击，由trigger控制
			if(this.trigger > 0 && cur_frame >= trigger && !name.equals(new_act_name)) {
				return true;
			} else {
				return false;
			}
		} else {
			return Texture.isActionInGroup(new_act_name, "DODGE", "THROW")
					|| new_act_name.startsWith("HIT")
					|| isAtkAction(new_act_name);
		}
	}

	/**
	 * This is a substring test, so any name containing ATK or SLASH counts as an attack.
	 */
	private final boolean isAtkAction(String action_name) {
		return action_name.contains("ATK") ||
				action_name.contains("SLASH");
	}
}
