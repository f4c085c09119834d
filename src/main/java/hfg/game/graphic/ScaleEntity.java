/*
 * Base type carrying a settable scale factor that starts at 1.
 */
package hfg.game.graphic;

abstract class ScaleEntity {
    protected float scale = 1.f;

    public void setScale(float new_scale) {
        scale = new_scale;
    }
}
