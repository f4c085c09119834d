/*
 * Enemy AI choosing among three attacks: ATK1 reaching 80, or ATK2 or ATK3 reaching 90. It runs
 * toward the target until within range, then stands facing it and attacks after more than 32
 * waiting calls.
 */
package hfg.game.graphic;

import android.text.TextUtils;

import hfg.game.action.Action;

final class RoleEnemy3 extends RoleEnemy {

	private int distance_limit;
	private String waiting_action;
	private int waiting_cnt;

	public RoleEnemy3() {
		super("sam1");
	}
	
	@Override
	protected void onAIoperate() {
		int targetDirection = position.x < target.getPosition().x ? Action.DIRECTION_RIGHT : Action.DIRECTION_LEFT;
		float targetDistance = Math.abs(position.x - target.getPosition().x);
		if (TextUtils.isEmpty(waiting_action)) {
			// Each of the three attacks is equally likely, since getRandomInt(3) yields 0, 1 or 2.
			switch(getRandomInt(3)) {
			case 0:
				waiting_action = "ATK1";
				distance_limit = 80;
				break;
			case 1:
				waiting_action = "ATK2";
				distance_limit = 90;
				break;
			case 2:
				waiting_action = "ATK3";
				distance_limit = 90;
				break;
			}
			waiting_cnt = 0;
		} else {
			// E.g. target 85 away with ATK1 (80) keeps running, while ATK2 would start waiting.
			if (targetDistance > distance_limit) {
				setAction("RUN", targetDirection);
			} else if (waiting_cnt > 32) {
				// After attacking, the next call picks a fresh attack.
				setAction(waiting_action, targetDirection);
				waiting_cnt = 0;
				waiting_action = "";
			} else {
				waiting_cnt += 1;
				setAction("STAND", targetDirection);
			}
		}
	}
}
