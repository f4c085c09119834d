/*
 * Represents a scene object whose look, motion and body box come from a current Action that
 * TextureCache looks up by this sprite's name, an action name and a direction. The position is
 * kept here, but each update lets the action move it first and then clamps x into the scene width.
 * Drawing and every collision test hand the position and the inherited scale to that action.
 * Actions can be swapped only under the rules in setAction. Two sprites count as equal when both
 * name and id match.
 */
package hfg.game.graphic;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import hfg.game.action.Action;
import hfg.game.action.ActionListener;
import hfg.game.content.TextureCache;

abstract class Sprite extends ScaleEntity {
	/**
	 * Stays null until a setAction call succeeds, so each getter below falls back to a default
	 * such as zero speed, an empty name or the right direction.
	 */
	protected Action action;

	protected SceneListener sceneListener;

	/**
	 * Handed to every candidate action before the replacement check, including actions that end up
	 * rejected.
	 */
	private ActionListener actionListener;

	/**在场景中的坐标*/
	protected final PointF position = new PointF();

	protected final String name;

	/**
	 * Defaults to 0 until setId is called, so same-named sprites without ids compare equal.
	 */
	private int id;

	public Sprite(String name) {
		this.name = name;
	}

	@Override
	public final boolean equals(Object other) {
		boolean result = false;

		if(other instanceof Sprite) {
			Sprite target = (Sprite) other;
			if(target.name.equals(name)) {
				if(target.id == id) result = true;
			}
		}

		return result;
	}

	/**设置位移，负数表示反方向*/
	public final void offset(float x, float y) {
		position.offset(x, y);
	}

	public final void setPosition(float x, float y) {
		position.set(x, y);
	}

	/**
	 * Returns the live PointF rather than a copy, so a caller that changes it moves the sprite.
	 */
	public final PointF getPosition() {
		return position;
	}

	final int getId() {
		return id;
	}

	final void setId(int id) {
		this.id = id;
	}

	final String getName() {
		return name;
	}

	/**
	 * A null action is rejected. With no current action any candidate is taken; otherwise it
	 * replaces the current one only if isBreakAble accepts it, or, for a land-constrained action,
	 * also once that action is on its last frame.
	 */
	protected synchronized boolean setAction(Action newAction) {
		boolean result = false;

		if(newAction != null) {
			newAction.setActionListener(actionListener);
			if(action == null) {
				action = newAction;
				result = true;
			} else {
				//受落地约束的动作需播放到最后一帧或可被打断才能替换
				if(!action.isLandConstraint()) {
					if(action.isBreakAble(newAction)) {
						action = newAction;
						result = true;
					}
				} else {
					if(action.isLastFrame() || action.isBreakAble(newAction)) {
						action = newAction;
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * A name the cache cannot resolve gives a null action, and so false.
	 */
	public final synchronized boolean setAction(String action_name, int direction) {
		Action newAction = TextureCache.getInstance().getAction(name, action_name, direction);

		return setAction(newAction);
	}

	public final synchronized boolean setAction(String action_name, int direction, int speed_x) {
		Action newAction = TextureCache.getInstance().getAction(name, action_name, direction);

		// The speed is set on the candidate, so it is lost if the replacement is rejected.
		if(newAction != null) newAction.setSpeed_x(speed_x);

		return setAction(newAction);
	}

	/**
	 * Builds a fresh Point on each call, so changing it does not alter the action's speed.
	 */
	public final Point getSpeed() {
		return action != null ? new Point(action.getSpeed_x(), action.getSpeed_y()) : new Point();
	}

	public final int getSpeedX() {
		return action != null ? action.getSpeed_x() : 0;
	}

	public final void setSpeedX(int speed_x) {
		if(action != null) action.setSpeed_x(speed_x);
	}

	public final Action getCurAction() {
		return action;
	}

	public final synchronized String getCurActionName() {
		return action != null ? action.getName() : "";
	}

	public final synchronized int getCurDirection() {
		return action != null ? action.getDirection() : Action.DIRECTION_RIGHT;
	}

	final int getCurActionDamage() {
		return action != null ? action.getDamage() : 0;
	}

	public final void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	final void setSceneListener(SceneListener sceneListener) {
		this.sceneListener = sceneListener;
	}

	/**
	 * The action adjusts the position before advancing its frame. Clamping then pins x, e.g.
	 * scene_width 800 and x 812 become 800, and x -5 becomes 0.
	 */
	protected void update(int scene_width) {
		if(action != null) {
			action.adjustSpritePosition(position, scale);
			action.update();
		}

		//防止人物传出场景
		if(position.x < 0) position.x = 0;
		if(position.x > scene_width) position.x = scene_width;
	}

	void draw(Canvas canvas, Rect camera_rect) {
		if(action != null) action.drawToSprite(canvas, scale, position, camera_rect);
	}

	final RectF getBodyRectangle() {
		return action == null ? null : action.getCurBodyRect(scale, position);
	}

	/**
	 * True only when a current action exists and the point lies inside its body rectangle at this
	 * scale and position.
	 */
	final boolean collisionAt(PointF point) {
		boolean result = false;
		if(point != null && action != null) {
			RectF body_rect = action.getCurBodyRect(scale, position);

			result = body_rect.contains(point.x, point.y);
		}

		return result;
	}

	final boolean collisionAt(RectF rectf) {
		boolean result = false;
		if(rectf != null && action != null) {
			RectF body_rect = action.getCurBodyRect(scale, position);

			// RectF.intersects treats rectangles that merely share an edge as not colliding.
			if(body_rect != null) result = RectF.intersects(body_rect, rectf);
		}

		return result;
	}

	/**
	 * A null or empty area never collides. Otherwise the loop stops at the first rectangle that
	 * overlaps the body.
	 */
	final boolean collisionAt(RectF[] effectArea) {
		boolean result = false;

		if(effectArea != null && effectArea.length != 0) {
			if(action != null) {
				RectF body_rect = action.getCurBodyRect(scale, position);

				if(body_rect != null) {
					for(RectF rect : effectArea) {
						if(RectF.intersects(body_rect, rect)) {
							result = true;
							break;
						}
					}
				}
			}
		}

		return result;
	}
}
