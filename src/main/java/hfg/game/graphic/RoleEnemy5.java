/*
 * Drives an enemy through randomly chosen plans, one small step per onAIoperate call. A plan index
 * is drawn when none is active. The enemy then runs, stands or acts relative to its target's x
 * position. Setting the index back to -1 ends the plan, so the next call draws a new one.
 * waiting_idx and waiting_cnt carry the plan state between calls, and trigger effects leave as
 * darts through the scene listener.
 */
package hfg.game.graphic;

import android.text.TextUtils;

import hfg.game.action.Action;

final class RoleEnemy5 extends RoleEnemy {
    private int waiting_idx = -1;
    private int waiting_cnt;

    public RoleEnemy5() {
        super("ninja1");
    }

    @Override
    String onDieAction() {
        return "HIT_RISE";
    }

    @Override
    protected void onAIoperate() {
        if (waiting_idx < 0) {
            waiting_idx = getRandomInt(3);
            waiting_cnt = 0;
        }

        // Faces the target; equal x positions count as facing left.
        int direction = Action.DIRECTION_RIGHT;
        if (position.x < target.getPosition().x)
            direction = Action.DIRECTION_RIGHT;
        else
            direction = Action.DIRECTION_LEFT;
        float distance = Math.abs(position.x - target.getPosition().x);
        switch (waiting_idx) {
            case 0:
                // Plan 0 runs in until within 90, then stands for 32 calls; e.g. from 150 away it
                // runs, and once at 80 it stands until the 33rd call ends the plan.
                if (distance > 90)
                    setAction("RUN", direction);
                else {
                    if (waiting_cnt < 32) {
                        setAction("STAND", direction);
                        waiting_cnt++;

                    } else {
                        setAction("STAND", direction);
                        waiting_idx = -1;
                    }
                }
                break;

            case 1:
                // Plan 1 backs off with -direction until 180 away, faces the target while waiting,
                // then attacks.
                if (distance < 180)
                    setAction("RUN", -direction);
                else {
                    if (waiting_cnt < 32) {
                        setAction("STAND", direction);
                        waiting_cnt++;

                    } else {
                        setAction("ATK1", direction);
                        waiting_idx = -1;
                    }
                }
                break;

            case 2:
                // Plan 2 waits first, then closes in and jumps back.
                if (waiting_cnt < 32) {
                    setAction("STAND", direction);
                    waiting_cnt++;

                } else {
                    if (distance > 90)
                        setAction("RUN", direction);
                    else {
                        setAction("JUMP_BACK", direction);
                        waiting_idx = -1;
                    }
                }
                break;
        }
    }

    @Override
    public void onActionTrigger(Action action, String trigger_effect) {
        // A non-empty trigger effect becomes a dart at the enemy's position and facing, which
        // SceneLayer tags as a dart and RolePlayer tests for hits.
        if (!TextUtils.isEmpty(trigger_effect))
            sceneListener.addDart(new SpriteEffect(getPosition(), getCurDirection(), trigger_effect, 0, -10));
    }
}
