/*
 * Zombie AI that first picks an attack, ATK1 with range 90 or ATK2 with range 100. It then runs
 * toward the target until within range, stands facing it while counting calls, and attacks once
 * the count exceeds 28.
 */
package hfg.game.graphic;

import android.text.TextUtils;

import hfg.game.action.Action;

/**
 * 丧尸1:
 * 	移动: 普通
 * 	攻击: 普攻
 * */
final class RoleEnemy1 extends RoleEnemy {

	private int atk_distance;
	private String waiting_atk;
	private int waiting_cnt;
	
	public RoleEnemy1() {
		super("zombie1");
	}

	@Override
	protected void onAIoperate() {
		int targetDirection = position.x < target.getPosition().x ? Action.DIRECTION_RIGHT : Action.DIRECTION_LEFT;
		float targetDistance = Math.abs(position.x - target.getPosition().x);
		// The call that picks an attack does not move; acting starts on the next call.
		if (TextUtils.isEmpty(waiting_atk)) {
			// 随机选取一种攻击方式及其攻击距离
			switch(getRandomInt(2)) {
			case 0:
				waiting_atk = "ATK1";
				atk_distance = 90;
				break;
			case 1:
				waiting_atk = "ATK2";
				atk_distance = 100;
				break;
			}
			waiting_cnt = 0;
		} else {
			// Range is checked before the wait, e.g. distance 95 with ATK1 (90) keeps running.
			if (targetDistance > atk_distance) {
				setAction("RUN", targetDirection);
			} else if (waiting_cnt > 28) {
				// Clearing the attack makes the next call pick again and reset the counter.
				setAction(waiting_atk, targetDirection);
				waiting_atk = "";
			} else {
				waiting_cnt += 1;
				setAction("STAND", targetDirection);
			}
		}
	}
}
