/*
 * A one-shot airborne action with no vertical physics of its own. It asks the listener for
 * next_action on its last frame. Only Fall, Rise or Stay air actions may interrupt it. HIT_AIR
 * also refuses air attacks, and any other name refuses everything while the frame has an effect
 * rect.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import hfg.game.content.Texture;

public final class ActionAirStay extends Action implements Cloneable {
	
	public ActionAirStay(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
	}

	@Override
	public Object clone() {
		ActionAirStay action = null;
		try {
			action = (ActionAirStay) super.clone();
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
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		super.drawToSprite(canvas, scale, body_position, camera_rect);
		
		if(actionListener != null && isLastFrame()) {
			actionListener.onActionEnd(this, next_action);
		}
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		// HIT_AIR is checked before isEffecting, so it stays open to non-attack air actions even
		// on effect frames.
		if(name.equals("HIT_AIR")) {
			return isAirAction(new_action)
					&& !Texture.isActionInGroup(new_action.name, Texture.ACTION_AIR_ATTACKS);
		} else if(isEffecting()) {
			return false; 
		} else {
			return isAirAction(new_action);
		}
	}
	
	private boolean isAirAction(Action new_action) {
		return new_action instanceof ActionAirFall
				|| new_action instanceof ActionAirRise
				|| new_action instanceof ActionAirStay;
	}

}
