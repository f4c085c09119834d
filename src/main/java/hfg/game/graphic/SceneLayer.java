/*
 * Owns one stage's world: the player, enemies, effects, darts, items and map, plus a camera
 * rectangle in map coordinates. update advances the player against items and darts, recenters the
 * camera on the player, then advances enemies and applies their active attacks to the player
 * before moving the other sprites. draw paints back to front into an RGB_565 off-screen bitmap and
 * blits it scaled by the matrix. Only then does it apply the removals queued through
 * sceneListener, spawn enemies and report stage clear. Both run under the instance lock.
 */
package hfg.game.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import hfg.data.Enemy;
import hfg.game.GameManager;
import hfg.game.action.Action;
import hfg.game.stage.StageMap;

import java.util.ArrayList;

// 游戏渲染层：先渲染到图，再一次性输出到画布
public final class SceneLayer {
    /**
     * Stage total: spawning keeps alive plus defeated enemies at 20 or fewer, and reaching 20
     * defeats clears the stage.
     */
    private static final int ALL_ENEMIES_CNT = 20;

    // 图层资源：Bitmap/Matrix/CameraRect
    private final Bitmap bitmap;
    private final Matrix matrix;
    private final Rect camera_rect;

    // 图层数据元素(角色/特效/投掷物/物品/地图)及待删除队列
    private RolePlayer player;
    private StageMap stageMap;
    private ArrayList<Role> enemies = new ArrayList<Role>();
    private ArrayList<Role> enemiesDel = new ArrayList<Role>();
    private ArrayList<SpriteEffect> effects = new ArrayList<SpriteEffect>();
    private ArrayList<SpriteEffect> effectsDel = new ArrayList<SpriteEffect>();
    private ArrayList<SpriteEffect> darts = new ArrayList<SpriteEffect>();
    private ArrayList<SpriteEffect> dartsDel = new ArrayList<SpriteEffect>();
    private ArrayList<SpriteEffect> items = new ArrayList<SpriteEffect>();
    private ArrayList<SpriteEffect> itemsDel = new ArrayList<SpriteEffect>();
    private ArrayList<Enemy> enemiesConfig;
    private int enemy_add_step;
    private int scene_width;

    public SceneLayer(int layer_width, int layer_height, float scale) {
        // The bitmap and camera share the unscaled layer size; only the final blit applies the
        // scale.
        bitmap = Bitmap.createBitmap(layer_width, layer_height, Bitmap.Config.RGB_565);
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        camera_rect = new Rect(0, 0, layer_width, layer_height);
    }

    public synchronized void update() {
        RectF player_atk_rect = null;
        if (player != null) {// 角色更新：自身及特效(武器)更新--物品拾取、投掷物碰撞检测
            player.update(scene_width, items, darts);
            // Stays null when there is no player, and is passed to each enemy's update.
            player_atk_rect = player.getEffectRectangles();
            adjustCameraCenterTo((int) player.getPosition().x, (int) player.getPosition().y);// 相机随主角居中
        }

        if (enemies != null && enemies.size() > 0) {// 敌人更新：敌人的角色自身及特效(武器)更新--玩家碰撞检测
            for (Role sp : enemies) {
                sp.update(scene_width, player_atk_rect, null);
                if (player != null && sp.isEffecting())// 只在敌人攻击生效时进行检测
                    if (player.collisionAt(sp.getEffectRectangles()) && sp.getCurActionDamage() > 0)
                        player.hitBy(sp);
            }
        }

        // Counts updates since the last spawn; draw spawns only once this reaches 90, so spawns
        // are at least 90 updates apart.
        enemy_add_step++;// 敌人生成计步
        if (!effects.isEmpty())// 生成效果更新
            for (SpriteEffect sp : effects)
                sp.update(scene_width);

        if (!items.isEmpty())// 生成物品更新
            for (SpriteEffect sp : items)
                sp.update(scene_width);

        if (!darts.isEmpty())// 投掷物更新
            for (SpriteEffect sp : darts)
                sp.update(scene_width);
    }

    public synchronized void draw(Canvas canvas) {
        bitmap.eraseColor(Color.BLACK);
        Canvas canvas_temp = new Canvas(bitmap);

        if (stageMap != null)// 场景背景层渲染
            stageMap.drawBackground(canvas_temp, camera_rect);

        if (enemies != null && enemies.size() > 0)// 敌人角色及特效渲染
            for (Sprite sp : enemies)
                sp.draw(canvas_temp, camera_rect);

        if (player != null)// 玩家角色及特效渲染
            player.draw(canvas_temp, camera_rect);

        if (items != null && items.size() > 0)// 物品渲染
            for (Sprite sp : items)
                sp.draw(canvas_temp, camera_rect);

        if (darts != null && darts.size() > 0)// 投掷物及特效渲染至canvas_temp
            for (Sprite sp : darts)
                sp.draw(canvas_temp, camera_rect);

        if (effects != null && effects.size() > 0)// 场景特效渲染
            for (Sprite sp : effects)
                sp.draw(canvas_temp, camera_rect);

        if (stageMap != null)// 场景前景层渲染至canvas_temp，位于最上层
            stageMap.drawForeground(canvas_temp, camera_rect);

        canvas.drawBitmap(bitmap, matrix, null);// 关卡画布渲染至主画布

        // Queued removals are applied here, after every loop over these lists has finished for the
        // frame.
        if (!dartsDel.isEmpty())
            darts.removeAll(dartsDel);
        dartsDel.clear();

        if (!itemsDel.isEmpty())
            items.removeAll(itemsDel);
        itemsDel.clear();

        if (!effectsDel.isEmpty())
            effects.removeAll(effectsDel);
        effectsDel.clear();

        if (!enemiesDel.isEmpty()) {
            // Each queued enemy adds one to the stage's defeat count before it leaves the list.
            GameManager.getInstance().stageData.defeatAdd(enemiesDel.size());
            enemies.removeAll(enemiesDel);
        }
        enemiesDel.clear();

        int defeatEnemiesCnt = GameManager.getInstance().stageData.getDefeatCnt();
        // E.g. 2 alive and 17 defeated gives 19, so one more enemy may spawn once the step count
        // reaches 90 and fewer than 3 are alive. At 20 defeats, onStageClear fires on every draw
        // while the count stays there.
        if (enemies.size() + defeatEnemiesCnt < ALL_ENEMIES_CNT) {
            if (enemy_add_step >= 90 && enemies.size() < 3)
                createEnemyByConfig();
        } else if (defeatEnemiesCnt >= ALL_ENEMIES_CNT) {// 敌人全部打败则过关
            GameManager.getInstance().stateListener.onStageClear();
        }
    }

    public synchronized void setStageMap(StageMap map) {
        stageMap = map;
        if (stageMap != null) {
            adjustCameraCenterTo(0, stageMap.getLand_y());// 相机初始对准地面高度
            // scene_width only grows, keeping the widest map set so far.
            scene_width = Math.max(scene_width, stageMap.getWidth());// 作为角色/特效的移动边界
        }
    }

    public synchronized void setPlayer(RolePlayer p) {
        player = p;
        // p must be non-null; the player reports pickups and removals through this same listener.
        player.setSceneListener(sceneListener);
    }

    public synchronized void setEnemyConfig(ArrayList<Enemy> eny) {
        enemiesConfig = eny;
    }

    private synchronized void addEnemy(Role enemy) {
        // Ids follow the last list entry, so once the list empties, numbering restarts at 0.
        int id = 0;
        if (enemies.size() > 0)// 分配id
            id = enemies.get(enemies.size() - 1).getId() + 1;
        enemy.setId(id);
        enemy.bindTarget(player);
        enemy.setSceneListener(sceneListener);
        enemies.add(enemy);
    }

    public synchronized void addEffectToScene(SpriteEffect effect) {
        if (effect != null) {
            if (effects.isEmpty())
                effect.setId(0);// id分配
            else
                effect.setId(effects.get(effects.size() - 1).getId() + 1);
            effect.setTag(SpriteEffect.TAG_EFFECT);
            effect.setSceneListener(sceneListener);
            effects.add(effect);
        }
    }

    private synchronized void addDartToScene(SpriteEffect dart) {
        if (dart != null) {
            if (darts.isEmpty())
                dart.setId(0);
            else
                dart.setId(darts.get(darts.size() - 1).getId() + 1);
            dart.setTag(SpriteEffect.TAG_DART);
            dart.setSceneListener(sceneListener);
            darts.add(dart);
        }
    }

    private synchronized void addItemToScene(SpriteEffect item) {
        if (item != null) {
            if (items.isEmpty())
                item.setId(0);
            else
                item.setId(items.get(items.size() - 1).getId() + 1);
            item.setTag(SpriteEffect.TAG_ITEM);
            item.setSceneListener(sceneListener);
            items.add(item);
        }
    }

    /**
     * Clamps the camera inside the map. With a 480-wide camera on a 2000-wide map, x 100 gives
     * left 0, and x 1900 gives 1660, pulled back to 1520.
     */
    void adjustCameraCenterTo(int x, int y) {
        if (stageMap != null) {
            int rec_x = x - camera_rect.width() / 2;
            if (rec_x < 0)
                rec_x = 0;
            else if (camera_rect.width() + rec_x > stageMap.getWidth())
                rec_x = stageMap.getWidth() - camera_rect.width();

            int rec_y = y - camera_rect.height() / 2;
            if (rec_y < 0)
                rec_y = 0;
            else if (camera_rect.height() + rec_y > stageMap.getHeight())
                rec_y = stageMap.getHeight() - camera_rect.height();

            camera_rect.offsetTo(rec_x, rec_y);
        }
    }

    private void createEnemyByConfig() {
        Role enemy = EnemyFactory.createEnemy(enemiesConfig);
        if (enemy != null) {
            // Needs a player. The enemy spawns at the camera edge behind the player (the right
            // edge when the player faces left) at y 240, standing and facing left. A null from the
            // factory leaves the step count unchanged, so the next draw retries.
            enemy.setPosition(player.getCurDirection() < 0 ? camera_rect.right : camera_rect.left, 240);
            enemy.setAction("STAND", Action.DIRECTION_LEFT);
            addEnemy(enemy);
            enemy_add_step = 0;
        }
    }

    // 逻辑层监听游戏行为
    private SceneListener sceneListener = new SceneListener() {
        public void removeEnemy(Role cur_enemy) {
            enemiesDel.add(cur_enemy);

            SpriteEffect item = null;
            // Math.random() * 4 truncates evenly to 0 through 3. A 1 drops FOOD, a 2 drops GOLD,
            // and 0 and 3 drop nothing; addItemToScene ignores the resulting null.
            int item_rand = (int) (Math.random() * 4);// 随机掉落物品
            switch (item_rand) {
                case 0:
                    break;
                case 1:
                    item = new SpriteEffect(cur_enemy.getPosition(), "FOOD");
                    break;
                case 2:
                    item = new SpriteEffect(cur_enemy.getPosition(), "GOLD");
                    break;
                case 3:
                default:
                    break;
            }
            addItemToScene(item);
        }

        // Additions take effect immediately, while removals only queue until the end of draw.
        public void addEffect(SpriteEffect effect) {
            addEffectToScene(effect);
        }

        public void removeEffect(SpriteEffect effect) {
            effectsDel.add(effect);
        }

        public void addDart(SpriteEffect dart) {
            addDartToScene(dart);
        }

        public void removeDart(SpriteEffect dart) {
            dartsDel.add(dart);
        }

        public void removeItem(SpriteEffect item) {
            itemsDel.add(item);
        }
    };
}
