/*
 * Hosts a game stage: it fills the screen metrics if they are unset, copies settings into the
 * shared GameManager, wires up the three overlay layers and registers itself as the state
 * listener. The game then calls back through that listener. Pause and resume freeze or unfreeze
 * stage timing, the view loop and the music, and toggle the pause overlay. Game over and stage
 * clear freeze timing and post a message so that the handler shows the result overlay. Exit adds
 * the gold earned to preferences and closes the activity.
 */
package hfg.bladeadv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import hfg.game.GameManager;
import hfg.game.GameStateInterface;
import hfg.game.audio.BGMPlayer;

public final class GameActivity extends BaseActivity implements GameStateInterface
{
	
	private static final int WHAT_STAGE_CLEAR = 6;
	private static final int WHAT_GAME_OVER = 7;
	private GameView gameView;
	private GamePauseLayer pauseLayout;
	private GameOverLayer gameoverLayout;
	private GameSummaryLayer summaryLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Fallback for when the main screen has not filled the metrics. The scale maps the screen
		// height to 320 logical units, so 1080 px gives 3.375.
		if(AppConstant.screenScale <= 0 || AppConstant.screenWidth <= 0 || AppConstant.screenHeight <= 0)
		{
			WindowManager wMgr = (WindowManager)getSystemService(WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wMgr.getDefaultDisplay().getMetrics(dm);
			AppConstant.screenWidth = dm.widthPixels;
			AppConstant.screenHeight = dm.heightPixels;
			AppConstant.screenScale = AppConstant.screenHeight / 320.0f;
		}
		
		GameManager.getInstance().showEnemyHp = PrefManager.getBoolean("show_hp", true);
		// For example, a recovery of 60 is stored as 2.0.
		GameManager.getInstance().recovery = AppConstant.player.getRecovery() / 30f;
		
		setContentView(R.layout.activity_game);
		
		this.gameView = (GameView)findViewById(R.id.gameView);
		this.pauseLayout = new GamePauseLayer(findViewById(R.id.layout_pause));
		this.gameoverLayout = new GameOverLayer(findViewById(R.id.layout_fail));
		this.summaryLayout = new GameSummaryLayer(findViewById(R.id.layout_summary));
		
		GameManager.getInstance().setListener(this);
		
		initAdView(true);
	}

	@Override
	protected void onBackKeyEvent()
	{
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		BGMPlayer.getInstance().play();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Any move to the background ends the stage. Gold is added to preferences only in
		// onGameExit, so leaving this way does not bank it.
		finish();
	}
	
	@Override
	public void onGamePause()
	{
		GameManager.getInstance().stageData.freezeGameTiming();
		gameView.loopPause();
		BGMPlayer.getInstance().pause();
		pauseLayout.show();
	}
	
	@Override
	public void onGameResume()
	{
		pauseLayout.hide();
		GameManager.getInstance().stageData.unFreezeGameTiming();
		gameView.loopResume();
		BGMPlayer.getInstance().play();
	}
	
	@Override
	public void onGameExit()
	{
		gameView.loopPause();
		// Adds this run's gold to the stored total; for example, 500 stored plus 120 earned saves
		// 620.
		PrefManager.putInt("gold", PrefManager.getInt("gold", 0) + GameManager.getInstance().getGold());
		finish();
	}

	@Override
	public void onGameOver()
	{
		GameManager.getInstance().stageData.freezeGameTiming();
		BGMPlayer.getInstance().pause();
		// Only timing and music are handled here; the overlay waits for the handler message.
		handler.sendEmptyMessage(WHAT_GAME_OVER);
	}

	@Override
	public void onStageClear()
	{
		GameManager.getInstance().stageData.freezeGameTiming();
		BGMPlayer.getInstance().pause();
		handler.sendEmptyMessage(WHAT_STAGE_CLEAR);
	}
	
	// shows the result layers on the UI thread
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message codes other than these two are ignored.
			if(msg.what == WHAT_STAGE_CLEAR)
			{
				summaryLayout.show();
			}
			else if(msg.what == WHAT_GAME_OVER)
			{
				gameoverLayout.show();
			}
		}
	};
	
}
