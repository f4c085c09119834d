/*
 * Runs a plan-driven enemy AI with two plans, and both close to within 60 before waiting. One plan
 * ends in a jump back after 28 standing calls, the other in ATK1 after 32. A plan index of -1
 * makes the next call pick again, and facing and distance are recomputed on every call. When an
 * attack ends, onAttackEnd may chain it into the next attack stage instead of letting the base
 * class finish it.
 */
package hfg.game.graphic;

import hfg.game.action.Action;

final class RoleEnemy6 extends RoleEnemy {
    private int waiting_idx = -1;
    private int waiting_cnt;

    public RoleEnemy6() {
        super("ninja2");
    }

    @Override
    String onDieAction() {
        return "HIT_RISE";
    }

    @Override
    protected void onAIoperate() {
        if (waiting_idx < 0) {
            waiting_idx = getRandomInt(2);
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
                if (distance > 60)
                    setAction("RUN", direction);
                else {
                    if (waiting_cnt < 28) {
                        setAction("STAND", direction);
                        waiting_cnt++;

                    } else {
                        setAction("JUMP_BACK", direction);
                        waiting_idx = -1;
                    }
                }
                break;

            case 1:
                if (distance > 60)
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
        }
    }

    @Override
    protected void onAttackEnd(String atk_name, String next_action, int direction) {
        // On a non-zero getRandomInt(3) the combo advances ATK1 to ATK2 to ATK3 to ATK4; ATK4,
        // other names or a zero roll fall through to the base handling. contains matches anywhere
        // in the name, and ATK1 is tested first.
        if (getRandomInt(3) > 0) {
            if (atk_name.contains("ATK1")) {
                setAction("ATK2", direction);

            } else if (atk_name.contains("ATK2")) {
                setAction("ATK3", direction);

            } else if (atk_name.contains("ATK3")) {
                setAction("ATK4", direction);

            } else
                super.onAttackEnd(atk_name, next_action, direction);
        } else
            super.onAttackEnd(atk_name, next_action, direction);
    }
}
