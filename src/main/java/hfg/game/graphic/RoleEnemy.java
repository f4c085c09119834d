/*
 * Shared enemy behaviour. Each frame the enemy is hit by its bound target when the target's attack
 * rectangle collides with it and its own action is not effecting. Then, if it is alive, grounded
 * and neither attacking nor in a HIT action, it runs the subclass AI, or stands when the target is
 * absent or dead, and finally advances its sprite. As its own action listener it chains actions: a
 * finished DIE or DEAD removes it from the scene, a dead enemy is routed to DEAD or its death
 * action, and anything else moves on to the next action or STAND.
 */
package hfg.game.graphic;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import hfg.game.GameManager;
import hfg.game.action.Action;
import hfg.game.action.ActionListener;
import hfg.game.content.Texture;

import java.util.ArrayList;

/**
 * 敌人角色
 * */
abstract class RoleEnemy extends Role implements ActionListener {
	
	// 锁定的攻击目标
	protected Role target;
	
	public RoleEnemy(String name) {
		super(name);
		setActionListener(this);
		setShowBlood(false);
	}
	
	@Override
	void update(int sceneWidth, RectF targetAtkRect, ArrayList<SpriteEffect> darts) {
		// The whole frame, sprite advance included, is skipped while the target performs TECH and
		// this enemy already holds that attack in its hurt history.
		if (target == null || !target.getCurActionName().equals("TECH") || !isHurtingBy(target)) {

			int currentDirection = getCurDirection();
			
			// target的攻击矩阵各阶段不同	
			if (!isEffecting() && target != null && collisionAt(targetAtkRect)) {
				hitBy(target);
			}
			
			String cur_action_name = getCurActionName();
						
			// 角色可以自由移动的时候
			if (getHealthPoint() > 0 && !isAboveAir() && !cur_action_name.contains("ATK") && !cur_action_name.startsWith("HIT")) {
				if (target != null && target.getHealthPoint() > 0) {
					onAIoperate();
				} else {
					setAction("STAND", currentDirection);
				}
			}
			
			super.update(sceneWidth);
		}
	}
	
	@Override
	public void onActionEnd(Action action, String next_action) {
		
		String action_name = action.getName();

		if (Texture.isActionInGroup(action_name, "DIE", "DEAD")) {

			// The scene listener removes the enemy once its death animation ends.
			sceneListener.removeEnemy(this);
			
		} else {
			
			int direction = action.getDirection();
			
			// 状态改变
			if (!TextUtils.isEmpty(next_action)) {
				
				String dieAction = onDieAction();
				// With health 0, landing with HIT_RISE as the death action ends in DEAD; standing
				// up with DIE as the death action plays DIE.
				if (this.getHealthPoint() <= 0) {
					if (next_action.equals("LAND") && dieAction.equals("HIT_RISE")) {
						setAction("DEAD", direction);
						return;
					} else if (next_action.equals("STAND") && dieAction.equals("DIE")) {
						setAction(dieAction, direction);
						return;
					}
				}
				
				// Attack endings go through onAttackEnd so subclasses can choose the follow-up.
				if (action_name.contains("ATK")) {
					onAttackEnd(action_name, next_action, direction);
					
				} else if (isAboveAir()) {
					// Airborne transitions keep the current horizontal speed.
					setAction(next_action, direction, getSpeedX());
					
				} else {
					setAction(next_action, direction);
				}
			} else {
				// Without a next action the enemy falls back to STAND.
				setAction("STAND", direction);
			}
		}
	}
	
	@Override
	public void onActionTrigger(Action action, String trigger_effect) {}
	
	protected final int getRandomInt(final int upper) {
		// Gives 0 to upper-1, e.g. 3 yields 0, 1 or 2; zero or negative bounds give 0.
		return upper <= 0 ? 0 : (int)(Math.random()*upper);
	}
	
	protected void onAttackEnd(String atk_name, String next_action, int direction) {
		setAction(next_action, direction);
	}
	
	@Override
	void bindTarget(Role target) {
		this.target = target;
	}
	
	@Override
	void onBlock() {}

	@Override
	void onDefenseReverse() {}
	
	@Override
	String onDieAction() {
		return "DIE";
	}
	
	@Override
	void onHit() {
		// Each successful hit on an enemy reports to the game manager's combat update.
		GameManager.getInstance().updateCombat();
	}
	
	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		super.draw(canvas, camera_rect);
		if (GameManager.getInstance().showEnemyHp) {
			if (action != null && action.inCameraRect(position, scale, camera_rect)) {
				// The health bar sits 10 above the top of the current frame, drawn only on camera
				// and when enemy HP display is on.
				property.drawHpGroove(canvas, camera_rect, position.x, action.getCurFrameTopInScene(scale, position)-10f);
			}
		}
	}
	
	/**
	 * 敌人的AI决策,决定下一步的动作
	 * */
	abstract void onAIoperate();

}
