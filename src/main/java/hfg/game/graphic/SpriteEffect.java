/*
 * Builds a transient "effect" sprite that is its own ActionListener, so each action it plays
 * reports back to it. When an action ends, it either switches to the named next action in the same
 * direction or removes itself. The tag decides both when drawing triggers removal and which
 * SceneListener list it is removed from.
 */
package hfg.game.graphic;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import hfg.game.action.Action;
import hfg.game.action.ActionListener;
import hfg.game.audio.SoundPlayer;

/**
 * 效果类sprite
 * */
final class SpriteEffect extends Sprite implements ActionListener {
	/**特效标记*/
	static final int TAG_EFFECT = 0;
	/**镖标记*/
	static final int TAG_DART = 1;
	/**道具标记*/
	static final int TAG_ITEM = 2;

	/**标记值的变量*/
	private int tag;

	/**是否到达场景边缘 是否应该抹杀*/
	private boolean sceneEdgeArrive;

	public SpriteEffect(PointF position, String action_name) {
		super("effect");

		this.setPosition(position.x, position.y);

		// Must come before setAction, because setAction passes the stored listener to the new
		// action.
		setActionListener(this);
		setAction(action_name, Action.DIRECTION_RIGHT);
	}

	public SpriteEffect(PointF position, String action_name, int offsetX, int offsetY) {
		super("effect");

		this.setPosition(position.x + offsetX, position.y + offsetY);

		setActionListener(this);
		setAction(action_name, Action.DIRECTION_RIGHT);
	}

	/**
	 * @param direction 朝向
	 * @param offsetX 朝向右正后左负
	 * */
	public SpriteEffect(PointF position, int direction, String action_name, int offsetX, int offsetY) {
		super("effect");

		// offsetX is multiplied by direction, so the sign of the direction value decides which
		// side of the anchor the effect appears on.
		this.setPosition(position.x + direction * offsetX, position.y + offsetY);

		setActionListener(this);
		setAction(action_name, direction);
	}

	/**设置效果的朝向*/
	public void setDirection(int direction) {
		if(action != null) action.setDirection(direction);
	}

	/**设置效果标记值*/
	public void setTag(int tag) {
		this.tag = tag;
	}

	final boolean inCameraRect(Rect camera_rect) {
		// With no action, only the raw anchor point is tested against the camera.
		return action == null ? camera_rect.contains((int) position.x, (int) position.y) : action.inCameraRect(position, scale, camera_rect);
	}

	@Override
	protected void update(int scene_width) {
		super.update(scene_width);

		//暂时没考虑方向
		sceneEdgeArrive = position.x <= 0 || position.x >= scene_width;
	}

	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		super.draw(canvas, camera_rect);

		// The removal check runs after drawing, so the current frame is still shown once. Items
		// are never removed here.
		switch(tag) {
		case TAG_EFFECT:
			if(!inCameraRect(camera_rect) || sceneEdgeArrive) removeFromScene();
			break;
		case TAG_DART:
			if(sceneEdgeArrive) removeFromScene();
			break;
		case TAG_ITEM:

			break;
		}
	}

	@Override
	public void onActionEnd(Action action, String next_action) {
		// A null or empty next action name ends the effect.
		if(TextUtils.isEmpty(next_action)) {
			removeFromScene();
		} else {
			// The chained action keeps the direction of the action that just ended.
			setAction(next_action, action.getDirection());

			if("EXPLORE".equals(next_action)) {
				SoundPlayer.playEffectSound(SoundPlayer.SID_EXPLORE);
			}
		}
	}

	@Override
	public void onActionTrigger(Action action, String trigger_effect) {

	}

	/**
	 * Does nothing without a scene listener or with an unknown tag.
	 */
	private void removeFromScene() {
		if(sceneListener != null) {
			switch(tag) {
			case TAG_EFFECT:
				sceneListener.removeEffect(this);
				break;
			case TAG_DART:
				sceneListener.removeDart(this);
				break;
			case TAG_ITEM:
				sceneListener.removeItem(this);
				break;
			}
		}
	}
}
