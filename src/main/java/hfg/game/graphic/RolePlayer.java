/*
 * Player role that limits a dead player to death and knockdown actions. Its per-tick update
 * handles item pickups and dart hits before the base update, then regenerates defense while
 * standing. Pickups feed GameManager or the role's property, and removals go through the scene
 * listener, which only queues them.
 */
package hfg.game.graphic;

import android.graphics.RectF;

import hfg.game.GameManager;
import hfg.game.action.Action;
import hfg.game.audio.SoundPlayer;
import hfg.game.content.Texture;

import java.util.ArrayList;

public final class RolePlayer extends Role {

    public RolePlayer(String sprite_name) {
        super(sprite_name);
    }

    @Override
    protected synchronized boolean setAction(Action newAction) {
        // Once health is 0 or less, only actions that Texture.isActionInGroup places in DEAD,
        // HIT_RISE or HIT_FALL pass; anything else, including null, returns false.
        if (property.getHealth() <= 0) {
            if (newAction != null && Texture.isActionInGroup(newAction.getName(),
                    "DEAD", "HIT_RISE", "HIT_FALL"))
                return super.setAction(newAction);

        } else
            return super.setAction(newAction);
        return false;
    }

    @Override
    void update(int scene_width, ArrayList<SpriteEffect> items,
                ArrayList<SpriteEffect> darts) {
        RectF body_rect = getBodyRectangle();
        if (sceneListener != null && body_rect != null) {
            // The break limits pickups to one item per update. FOOD adds 30 health up to the
            // ceiling, MANA adds one skill count and GOLD adds 25 money.
            if (!items.isEmpty())
                for (SpriteEffect sp : items)
                    if (sp.collisionAt(body_rect)) {
                        String item_name = sp.getCurActionName();
                        if (item_name.equals("FOOD"))
                            property.recover(30, 0);
                        else if (item_name.equals("MANA"))
                            GameManager.getInstance().updateSkillCnt(1);
                        else if (item_name.equals("GOLD"))
                            GameManager.getInstance().updateMoney(25);
                        sceneListener.removeItem(sp);
                        sceneListener.addEffect(new SpriteEffect(sp.getPosition(), "PICK", 0, 0));
                        SoundPlayer.playEffectSound(SoundPlayer.SID_ITEM_PICK);
                        break;
                    }

            // Every colliding dart is processed, so several can hit in one update. A BOMB switches
            // to EXPLORE on contact, and only damaging darts call hitBy.
            if (!darts.isEmpty())// 投掷物碰撞检测
                for (SpriteEffect sp : darts)
                    if (sp.collisionAt(body_rect)) {
                        if (sp.getCurActionName().equals("BOMB")) {
                            sp.setAction("EXPLORE", sp.getCurDirection());
                            SoundPlayer.playEffectSound(SoundPlayer.SID_EXPLORE);
                        }
                        if (sp.getCurActionDamage() > 0)
                            hitBy(sp);
                    }
        }
        super.update(scene_width);// 玩家更新自身，敌人碰撞检测在外围处理
        String cur_act_name = getCurActionName();
        // While alive and standing, defense rises by GameManager's recovery value each update,
        // clamped by updateDefense.
        if (property.getHealth() > 0)
            if ("STAND".equals(cur_act_name))
                property.updateDefense(GameManager.getInstance().recovery);
    }

    @Override
    void onHit() {
        GameManager.getInstance().updatePlayerHitCnt();
    }

    @Override
    void onBlock() {

    }

    @Override
    void onDefenseReverse() {

    }

    @Override
    String onDieAction() {
        return "DIE";
    }
}
