/*
 * A custom View that draws the world map through a StageSelectLayer and forwards every touch to
 * it. refreshStages reads the stages for the saved stage priority. It gives each stage a random
 * map point, not used by an earlier stage, from the JSON array passed to setMapPoints. It then
 * places a cleared or open icon per stage. MapActivity looks up the picked stage by index through
 * getStageDataByIdx.
 */
package hfg.bladeadv;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hfg.data.Stage;
import hfg.data.StageDao;
import hfg.game.content.AssetLoader;
import hfg.game.control.StageSelectLayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MapView extends View
{
    private StageSelectLayer stageLayer;
    private final StageDao stageDao = new StageDao();
    private Bitmap clearedStageIco, openStageIco;
    /**
     * Null or empty until refreshStages finds stages for the current priority; MapActivity checks
     * this through isStagesNull.
     */
    private Stage[] stages;
    private JSONArray mapPoints;

    public MapView(Context context)
    {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        AssetManager am = context.getAssets();

        stageLayer = new StageSelectLayer(AssetLoader.getImg(am, "ui/map.png"));
        clearedStageIco = AssetLoader.getImg(am, "ui/ico2.png");
        openStageIco = AssetLoader.getImg(am, "ui/ico4.png");
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        stageLayer.onTouchEvent(evt);
        invalidate();

        // Returning true keeps delivering the rest of the gesture to the layer, which redraws
        // after each event.
        return true;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        stageLayer.draw(canvas);
    }

    public void setOnStageSelectListener(StageSelectLayer.OnStageSelectListener onStageSelectListener)
    {
        this.stageLayer.setOnStageSelectListener(onStageSelectListener);
    }

    public final void setMapPoints(JSONArray mapPoints)
    {
        this.mapPoints = mapPoints;
    }

    public Stage getStageDataByIdx(int idx)
    {
        // Any index outside the array, or a call before stages are loaded, yields null instead of
        // throwing.
        return (stages != null && idx >= 0 && idx < stages.length) ? stages[idx] : null;
    }

    public boolean isStagesNull(){ return (stages == null || stages.length == 0); }

    public void refreshStages()
    {
        // Old icons are removed first so repeated refreshes on each resume do not stack icons.
        stageLayer.cleanIcons();
        invalidate();

        final int cur_stage_priority = PrefManager.getInt("stage_priority", 0);
        stages = stageDao.getStageByPriority(cur_stage_priority);

        if(stages == null || stages.length == 0) return;

        int idx;
        final ArrayList<Point> points = new ArrayList<Point>();

        // Entries that are not objects are skipped, and a missing x or y reads as 0 through
        // optInt.
        if(mapPoints != null && mapPoints.length() > 0) for(int j = 0; j < mapPoints.length(); j++)
        {
            JSONObject jo = mapPoints.optJSONObject(j);
            if(jo != null) points.add(new Point(jo.optInt("x"), jo.optInt("y")));
        }

        // each stage takes a random, not yet used map point
        for(Stage stage : stages)
        {
            idx = 0;
            // idx falls in [0, size), e.g. with 3 points, 0.7 gives 2; with one point it stays 0,
            // and with none min gives -1 so the stage keeps its own coordinates.
            if(points.size() > 1) idx = (int) (Math.random() * points.size());
            idx = Math.min(idx, (points.size() - 1));
            if(idx >= 0)
            {
                final Point p = points.get(idx);
                stage.setMap_x(p.x);
                stage.setMap_y(p.y);
                // Removing the used point keeps two stages from sharing a spot; once points run
                // out, later stages use their stored coordinates.
                points.remove(idx);
            }

            stageLayer.showIconAtPosition(
                    stage.getMap_x(),
                    stage.getMap_y(),
                    ( cur_stage_priority > stage.getPriority() ? clearedStageIco : openStageIco));
        }

        invalidate();
    }
}
