/*
 * Enemy AI with two attacks sharing a fixed range of 130. It approaches with MOV instead of RUN,
 * waits more than 48 calls before striking, and dies through HIT_RISE.
 */
package hfg.game.graphic;

import android.text.TextUtils;

import hfg.game.action.Action;

final class RoleEnemy4 extends RoleEnemy {
	
	private static final int ATK_DISTANCE = 130;
	private String waiting_action;
	private int waiting_cnt;
	
	public RoleEnemy4() {
		super("sam2");
	}
	
	@Override
	String onDieAction() {
		// With HIT_RISE, a dead enemy that lands is switched to DEAD by the shared action-end
		// handler.
		return "HIT_RISE";
	}

	@Override
	protected void onAIoperate() {
		int targetDirection = position.x < target.getPosition().x ? Action.DIRECTION_RIGHT : Action.DIRECTION_LEFT;
		float targetDistance = Math.abs(position.x - target.getPosition().x);
		if (TextUtils.isEmpty(waiting_action)) {
			switch(getRandomInt(2)) {
			case 0:
				waiting_action = "ATK1";
				break;
			case 1:
				waiting_action = "ATK2";
				break;
			}
			waiting_cnt = 0;
		} else {
			// Any target farther than 130, e.g. 140, makes it keep moving.
			if (targetDistance > ATK_DISTANCE) {
				setAction("MOV", targetDirection);
			} else if (waiting_cnt > 48) {
				// Clearing the attack makes the next call pick another and reset the counter.
				setAction(waiting_action, targetDirection);
				waiting_action = "";
			} else {
				waiting_cnt += 1;
				setAction("STAND", targetDirection);
			}
		}
	}
	


}
