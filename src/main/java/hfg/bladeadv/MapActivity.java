/*
 * Shows the stage map and loads the textures each screen needs before it is opened. On creation it
 * loads the sound effects and the map points. Each onResume reloads the frame rate, player role,
 * gold and visible stages from preferences and picks a random background track. Picking a stage or
 * tapping the dojo starts an AsyncTask that loads stage, effect, role and enemy textures off the
 * main thread, fills AppConstant and Texture statics, then starts the game or dojo activity. The
 * volatile onBackgroundLoading flag blocks clicks and stage picks while resume or a loading task
 * is running.
 */
package hfg.bladeadv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hfg.data.CombatDao;
import hfg.data.EnemyDao;
import hfg.data.RoleDao;
import hfg.data.Stage;
import hfg.game.LoopSurfaceView;
import hfg.game.audio.BGMPlayer;
import hfg.game.audio.SoundPlayer;
import hfg.game.content.AssetLoader;
import hfg.game.content.Texture;
import hfg.game.content.TextureCache;
import hfg.game.control.StageSelectLayer;

import java.io.IOException;

public final class MapActivity extends BaseActivity implements View.OnClickListener
{
    private MapView mapView;
    private LoadingBar loadingBar;
    /**
     * Set by onResume and by each task's onPreExecute, and cleared only at the end of onResume, so
     * input stays blocked after a task finishes until this screen is resumed again.
     */
    private volatile boolean onBackgroundLoading;
    private AssetManager am;
    private final RoleDao roleDao = new RoleDao();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        am = getAssets();

        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.options).setOnClickListener(this);
        findViewById(R.id.dojo).setOnClickListener(this);

        loadingBar = new LoadingBar(findViewById(R.id.loadingBar));

        mapView = (MapView) findViewById(R.id.mapView);
        mapView.setOnStageSelectListener(onStageSelect);
        // Map points must be set before refreshStages runs in onResume, because refreshStages
        // places stage icons at these points.
        mapView.setMapPoints(AssetLoader.getJsonArray(am, "mappoints.json"));

        try
        {
            // If one openFd throws, the sounds after it are not registered, while those already
            // added stay registered.
            initSound();
        }
        catch(IOException e)
        {
            Log.e("HFG", "加载音效资源异常");
            e.printStackTrace();
        }

        initAdView(true);
    }

    @Override
    protected void onBackKeyEvent()
    {
        // The dialog cannot be dismissed by tapping outside it; only confirm leads to onExit,
        // which ends the process.
        new AlertDialog.Builder(this).setCancelable(false)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.exit_notice)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i){ onExit(); }
                }).show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 0 = slow, 1 = normal, anything else = fast
        switch(PrefManager.getInt("game_speed", 1))
        {
            case 0:
                LoopSurfaceView.setFPS(15);
                break;
            case 1:
                LoopSurfaceView.setFPS(30);
                break;
            default:
                LoopSurfaceView.setFPS(60);
                break;
        }

        // Blocks clicks and stage picks while the player, gold and stage list below are being
        // reloaded.
        onBackgroundLoading = true;

        // The role comes from the saved "player" id (default 1); if its sprite is already cached,
        // the cached actions are updated from the freshly loaded role data instead of being
        // reloaded.
        AppConstant.player = roleDao.getRoleDataById(PrefManager.getInt("player", 1));
        if(TextureCache.getInstance().isSpriteCached(AppConstant.player.getName())) TextureCache.getInstance()
                .updatePlayerAction(AppConstant.player);

        TextView txt_gold = (TextView) findViewById(R.id.txt_gold);
        // Shows the saved gold with a " G" suffix, e.g. 120 becomes "120 G", or "0 G" when nothing
        // is saved.
        txt_gold.setText(PrefManager.getInt("gold", 0) + " G");

        try
        {
            initBgm();
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        mapView.refreshStages();
        // An empty stage list for the saved priority is reported to the player with the
        // stages-clear message.
        if(mapView.isStagesNull()) Toast.makeText(this, R.string.stages_clear, Toast.LENGTH_LONG).show();

        onBackgroundLoading = false;
    }

    @Override
    public void onClick(View view)
    {
        if(onBackgroundLoading) return;

        switch(view.getId())
        {
            case R.id.help:
                startActivity(new Intent(this, TutorialsActivity.class));
                break;
            case R.id.dojo:
                new DojoInitTask().execute();
                break;
            case R.id.options:
                startActivity(new Intent(this, OptionsActivity.class));
                break;
        }
    }

    private StageSelectLayer.OnStageSelectListener onStageSelect = new StageSelectLayer.OnStageSelectListener()
    {
        @Override
        public void onStageSelect(int stageIdx)
        {
            if(onBackgroundLoading) return;

            // getStageDataByIdx returns null for an out-of-range index, which the checks below
            // catch before any loading starts.
            AppConstant.selectedStage = mapView.getStageDataByIdx(stageIdx);

            if(AppConstant.player == null) Log.e("HFG", "选择角色null异常");
            else if(AppConstant.selectedStage == null) Log.e("HFG", "关卡序号越界");
            else if(TextUtils.isEmpty(AppConstant.selectedStage.getAssets()))
            {
                Log.e("HFG", "点击的关卡没有找到资源配置");
            }
            else new StageInitTask().execute(AppConstant.selectedStage);
        }
    };

    private void initSound() throws IOException
    {
        // Each handle returned by addSound is kept in a static SoundPlayer field; OptionsActivity
        // treats SID_SWING1 > 0 as proof that sounds were registered.
        SoundPlayer.SID_SWING1 = SoundPlayer.getInstance().addSound(am.openFd("audio/swing1.wav"));
        SoundPlayer.SID_SWING2 = SoundPlayer.getInstance().addSound(am.openFd("audio/swing2.wav"));
        SoundPlayer.SID_SLASH1 = SoundPlayer.getInstance().addSound(am.openFd("audio/slash1.wav"));
        SoundPlayer.SID_SLASH2 = SoundPlayer.getInstance().addSound(am.openFd("audio/slash2.wav"));
        SoundPlayer.SID_ITEM_PICK = SoundPlayer.getInstance().addSound(am.openFd("audio/item_pick.wav"));
        SoundPlayer.SID_JUMP = SoundPlayer.getInstance().addSound(am.openFd("audio/jump.wav"));
        SoundPlayer.SID_BLOCK_BLADE = SoundPlayer.getInstance().addSound(am.openFd("audio/block.wav"));
        SoundPlayer.SID_BLOCK_PUNCH = SoundPlayer.getInstance().addSound(am.openFd("audio/block.mp3"));
        SoundPlayer.SID_DIE = SoundPlayer.getInstance().addSound(am.openFd("audio/die.wav"));
        SoundPlayer.SID_LAND = SoundPlayer.getInstance().addSound(am.openFd("audio/land.wav"));
        SoundPlayer.SID_UPGRADE = SoundPlayer.getInstance().addSound(am.openFd("audio/upgrade.mp3"));
        SoundPlayer.SID_PUNCH = SoundPlayer.getInstance().addSound(am.openFd("audio/punch.mp3"));
        SoundPlayer.SID_EXPLORE = SoundPlayer.getInstance().addSound(am.openFd("audio/explore.wav"));
    }

    private void initBgm() throws IllegalStateException, IOException
    {
        AssetFileDescriptor afd;
        // Math.random() gives [0,1), so the expression covers [1,5) and casts to 1..4, e.g. 0.6
        // gives 3.4, which becomes 3 and selects bgm3.mp3.
        switch((int) (Math.random() * 4.0 + 1.0))
        {
            case 1:
                afd = am.openFd("audio/bgm1.wav");
                break;
            case 2:
                afd = am.openFd("audio/bgm2.mp3");
                break;
            case 3:
                afd = am.openFd("audio/bgm3.mp3");
                break;
            default:
                afd = am.openFd("audio/bgm4.mp3");
                break;
        }

        // Offset and length are passed with the descriptor because an asset may sit inside the
        // package file; the descriptor is closed right after setBgm returns.
        BGMPlayer.getInstance().setBgm(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
    }

    private void onExit()
    {
        BGMPlayer.release();
        SoundPlayer.release();
        TextureCache.getInstance().releaseAll();

        // Audio and textures are released first, then the process kills itself rather than
        // finishing the activity.
        Process.killProcess(Process.myPid());
    }

    /**
     * Loads the dojo map, effects and the player's role sprite in the background, skipping any
     * that are already cached, then starts DojoActivity.
     */
    private class DojoInitTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            if(!TextureCache.getInstance().isStageCached("dojo"))
            {
                // The current stage cache is dropped before another map is loaded, so only one
                // stage map is held at a time.
                TextureCache.getInstance().releaseStageCache();
                TextureCache.getInstance().loadStageMap(am, "dojo", "stage/dojo.xml");
            }

            if(!TextureCache.getInstance().isSpriteCached("effect"))
                TextureCache.getInstance().loadEffectAsset(am);

            if(!TextureCache.getInstance().isSpriteCached(AppConstant.player.getName()))
                TextureCache.getInstance().loadRoleAsset(am, AppConstant.player);

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            onBackgroundLoading = true;
            loadingBar.setVisible(true);
        }

        @Override
        protected void onPostExecute(Void param)
        {
            loadingBar.setVisible(false);
            // The loading bar is hidden, but the flag stays set until this screen's next onResume.
            startActivity(new Intent(MapActivity.this, DojoActivity.class));
        }
    }

    private class StageInitTask extends AsyncTask<Stage, Void, Void>
    {
        @Override
        protected Void doInBackground(Stage... stages)
        {
            // Only the first argument is used; execute is always called with exactly one stage.
            final Stage stage = stages[0];

            if(!TextureCache.getInstance().isStageCached(stage.getName()))
            {
                TextureCache.getInstance().releaseStageCache();
                TextureCache.getInstance().loadStageMap(am, stage.getName(), stage.getAssets());
            }

            if(!TextureCache.getInstance().isUiCached())
                TextureCache.getInstance().loadUI(am, "ui/ui.json");

            // Cached enemy sprites are released, passing the player's name, before this stage's
            // enemies are loaded below.
            TextureCache.getInstance().releaseEnemyCache(AppConstant.player.getName());

            if(!TextureCache.getInstance().isSpriteCached("effect"))
                TextureCache.getInstance().loadEffectAsset(am);

            if(!TextureCache.getInstance().isSpriteCached(AppConstant.player.getName()))
                TextureCache.getInstance().loadRoleAsset(am, AppConstant.player);

            String enemies = stage.getEnemies();
            if(!TextUtils.isEmpty(enemies))
            {
                // The enemy list is comma-separated, e.g. "x,y" gives two names; when it is null
                // or empty, AppConstant.enemiesConfig keeps its previous value and no enemy
                // textures are loaded.
                String[] enemiesNames = enemies.split(",");
                AppConstant.enemiesConfig = new EnemyDao().getEnemies(enemiesNames);
                TextureCache.getInstance().loadEnemyAsset(am, AppConstant.enemiesConfig);
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            onBackgroundLoading = true;

            loadingBar.setVisible(true);
        }

        @Override
        protected void onPostExecute(Void res)
        {
            loadingBar.setVisible(false);

            // The attack actions for the player's id and combo count are fetched on the main
            // thread after loading and before GameActivity starts.
            Texture.ACTION_ATTACKS = new CombatDao().getCombatActions(AppConstant.player.getId(),
                    AppConstant.player.getCombo_cnt());

            startActivity(new Intent(MapActivity.this, GameActivity.class));
        }
    }
}
