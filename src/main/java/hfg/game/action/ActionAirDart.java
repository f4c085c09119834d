/*
 * A looping airborne action that can never be interrupted and ends once its land point has dropped
 * below the stage land line. adjustSpritePosition records that distance after moving the body.
 * drawToSprite then asks the listener for next_action whenever the distance is negative.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import hfg.game.content.TextureCache;

public final class ActionAirDart extends Action implements Cloneable {
	
	private int land_distance;
	
	public ActionAirDart(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
	}

	@Override
	public Object clone() {
		ActionAirDart action = null;
		try {
			action = (ActionAirDart) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return action;
	}

	@Override
	protected boolean isRepeat() {
		return true;
	}

	@Override
	public boolean isLandConstraint() {
		return false;
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		return false;
	}
	
	@Override
	public void adjustSpritePosition(PointF body_position, float scale) {
		super.adjustSpritePosition(body_position, scale);
		land_distance = getDistanceFromLand(body_position, scale);
	}

	@Override
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		super.drawToSprite(canvas, scale, body_position, camera_rect);
		
		if(actionListener != null && land_distance < 0) {
			actionListener.onActionEnd(this, next_action);
		}
	}
	
	/**
	 * The distance is stage land Y minus the frame's land point, so a positive value means above
	 * ground. With land Y 400, body y 350, land_y 90, center_y 50 and scale 1, the result is 400 -
	 * 390 = 10. The int cast truncates toward zero, so -0.5 becomes 0 and does not end the action.
	 */
	private int getDistanceFromLand(PointF body_position, float scale) {
		if(frames != null && frames.length != 0) {
			float bottom_y = body_position.y + (getCurrentFrameLandY() - getCurrentFrameCenterY()) * scale;
			return (int) (TextureCache.getInstance().getStageLandY() - bottom_y);
		}
		return 0;
	}

}
