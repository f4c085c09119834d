/*
 * Callbacks through which sprites add scene objects or queue them for removal.
 */
package hfg.game.graphic;

// 逻辑层监听
interface SceneListener {
    void removeEnemy(Role sp);

    void addEffect(SpriteEffect sp);

    void removeEffect(SpriteEffect sp);

    void addDart(SpriteEffect sp);

    void removeDart(SpriteEffect sp);

    void removeItem(SpriteEffect sp);
}
