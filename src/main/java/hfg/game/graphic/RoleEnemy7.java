/*
 * Plan-driven enemy AI with four plans, one picked whenever the previous plan finishes. Two plans
 * close in to 90 or 100, then jump back or use ATK1 after 32 standing calls. A third closes to 90
 * and uses ATK2 after 28 calls, and the fourth holds a band of distance before ATK3_UP. Each call
 * computes the facing toward the target and the horizontal distance from scratch.
 */
package hfg.game.graphic;

import hfg.game.action.Action;

final class RoleEnemy7 extends RoleEnemy {
    private int waiting_idx = -1;
    private int waiting_cnt;

    public RoleEnemy7() {
        super("ninja3");
    }

    @Override
    String onDieAction() {
        return "HIT_RISE";
    }

    @Override
    protected void onAIoperate() {
        if (waiting_idx < 0) {
            waiting_idx = getRandomInt(4);// 决策树
            waiting_cnt = 0;
        }

        int direction = Action.DIRECTION_RIGHT;
        if (position.x < target.getPosition().x)
            direction = Action.DIRECTION_RIGHT;
        else
            direction = Action.DIRECTION_LEFT;
        float distance = Math.abs(position.x - target.getPosition().x);
        switch (waiting_idx) {
            case 0:
                if (distance > 90)
                    setAction("RUN", direction);
                else {
                    if (waiting_cnt < 32) {
                        setAction("STAND", direction);
                        waiting_cnt++;

                    } else {
                        setAction("JUMP_BACK", direction);
                        waiting_idx = -1;
                    }
                }
                break;

            case 1:
                if (distance > 100)
                    setAction("RUN", direction);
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
                if (distance > 90)
                    setAction("RUN", direction);
                else {
                    // 28 rather than 32 calls, so ATK2 comes four calls sooner than the other
                    // plans' closing actions.
                    if (waiting_cnt < 28) {
                        setAction("STAND", direction);
                        waiting_cnt++;

                    } else {
                        setAction("ATK2", direction);
                        waiting_idx = -1;
                    }
                }
                break;

            case 3:
                // Plan 3 keeps the distance between 160 and 200: at 220 it runs in, at 140 it runs
                // away, and only inside the band does the 32-call wait count up.
                if (distance > 200)
                    setAction("RUN", direction);
                else if (distance < 160)
                    setAction("RUN", -direction);
                else {
                    if (waiting_cnt < 32) {
                        setAction("STAND", direction);
                        waiting_cnt++;

                    } else {
                        setAction("ATK3_UP", direction);
                        waiting_idx = -1;
                    }
                }
                break;
        }
    }
}
