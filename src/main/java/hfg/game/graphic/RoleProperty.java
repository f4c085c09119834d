/*
 * Holds a role's health and defense as floats with ceilings, clamps changes to them, and draws
 * either value as a small bar. init creates static paints shared by every instance and must run
 * before any drawing. Both bars reuse the same two rectangles. initGroove places them in world
 * coordinates from the value ratio, and the draw method then shifts them by the camera origin and
 * paints them.
 */
package hfg.game.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class RoleProperty {
    private float health = 100;
    private float health_ceiling = 100;
    private float defence = 100;
    private float defence_ceiling = 100;

    private static final int GROOVE_WIDTH = 56;
    private static final int GROOVE_HEIGHT = 4;
    private static Paint paintStroke;
    private static Paint paintHp;
    private static Paint paintDf;
    private RectF groove_stroke;
    private RectF groove_content;

    public static void init() {
        if (paintStroke == null) {
            paintStroke = new Paint();
            paintStroke.setColor(Color.BLACK);
            paintStroke.setStrokeWidth(1);
            paintStroke.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        if (paintHp == null) {
            paintHp = new Paint();
            paintHp.setColor(Color.RED);
            paintHp.setStyle(Paint.Style.FILL);
        }

        if (paintDf == null) {
            paintDf = new Paint();
            paintDf.setColor(Color.BLUE);
            paintDf.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Truncates toward zero, so 0.5 health reads as 0, which RolePlayer treats as dead.
     */
    public int getHealth() {
        return (int) health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void setHealth_ceiling(int health_ceiling) {
        this.health_ceiling = health_ceiling;
    }

    public int getDefence() {
        return (int) defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public void setDefence_ceiling(int defence_ceiling) {
        this.defence_ceiling = defence_ceiling;
    }

    /**
     * Plain float division: 60 of 120 gives 0.5, and a ceiling of 0 gives Infinity or NaN rather
     * than throwing.
     */
    public float getHealthPercent() {
        return health / health_ceiling;
    }

    public String getHealthStr() {
        return (int) health + "/" + (int) health_ceiling;
    }

    public float getDefencePercent() {
        return defence / defence_ceiling;
    }

    public String getDefenseStr() {
        return (int) defence + "/" + (int) defence_ceiling;
    }

    /**
     * Clamped to the range 0 to ceiling; e.g. 20 health with delta -35 becomes 0, and 95 with +10
     * becomes 100 at a ceiling of 100.
     */
    public void updateHealth(int delta) {
        health += delta;
        health = Math.max(health, 0);
        health = Math.min(health, health_ceiling);
    }

    public void updateDefense(float delta) {
        defence += delta;
        defence = Math.max(defence, 0);
        defence = Math.min(defence, defence_ceiling);
    }

    /**
     * Only the upper bound is applied here, so negative arguments can take values below 0.
     */
    void recover(int health_add, int defence_add) {
        health = Math.min(health_ceiling, health + health_add);
        defence = Math.min(defence_ceiling, defence + defence_add);
    }

    void drawHpGroove(Canvas canvas, Rect camera_rec, float center_x, float center_y) {
        initGroove(center_x, center_y, health, health_ceiling);
        if (groove_stroke != null) {
            // offset must follow initGroove, which resets the absolute position with offsetTo;
            // otherwise the camera shift would build up across frames.
            groove_stroke.offset(-camera_rec.left, -camera_rec.top);
            canvas.drawRect(groove_stroke, paintStroke);
        }

        if (groove_content != null) {
            groove_content.offset(-camera_rec.left, -camera_rec.top);
            canvas.drawRect(groove_content, paintHp);
        }
    }

    void drawDfGroove(Canvas canvas, Rect camera_rec, float center_x, float center_y) {
        initGroove(center_x, center_y, defence, defence_ceiling);
        if (groove_stroke != null) {
            groove_stroke.offset(-camera_rec.left, -camera_rec.top);
            canvas.drawRect(groove_stroke, paintStroke);
        }

        if (groove_content != null) {
            groove_content.offset(-camera_rec.left, -camera_rec.top);
            canvas.drawRect(groove_content, paintDf);
        }
    }

    private void initGroove(float center_x, float center_y, float value, float value_ceiling) {
        if (groove_stroke == null)
            groove_stroke = new RectF(0, 0, GROOVE_WIDTH, GROOVE_HEIGHT);
        // GROOVE_WIDTH / 2 and GROOVE_HEIGHT / 2 are integer divisions giving 28 and 2, so a bar
        // centered on (100, 50) spans (72, 48) to (128, 52).
        groove_stroke.offsetTo(center_x - GROOVE_WIDTH / 2, center_y - GROOVE_HEIGHT / 2);

        // Fill width scales with the ratio; e.g. 50 of 100 gives 28 pixels from the left edge. At
        // 0 or below the content rectangle is dropped and no fill is drawn.
        float width = value / value_ceiling * GROOVE_WIDTH;
        if (width > 0) {
            if (groove_content == null) {
                groove_content = new RectF(0, 0, width, GROOVE_HEIGHT);
                groove_content.offsetTo(center_x - GROOVE_WIDTH / 2, center_y - GROOVE_HEIGHT / 2);

            } else
                groove_content.set(center_x - GROOVE_WIDTH / 2, center_y - GROOVE_HEIGHT / 2,
                        center_x - GROOVE_WIDTH / 2 + width, center_y + GROOVE_HEIGHT / 2);

        } else
            groove_content = null;
    }
}
