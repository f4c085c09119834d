/*
 * Plays stages through Robolectric without a real surface. Each test copies the database through
 * the title screen and opens a stage by tapping its icon on the map. It then drives the GameView
 * by hand with tick, which updates and draws one frame at a time onto an offscreen canvas. Touches
 * are synthetic MotionEvents placed from AppConstant's screen size and scale. Results are read
 * from the views, GameManager's stage data, saved preferences and private fields reached by
 * reflection. The other tests share the static helpers.
 */
package hfg.bladeadv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import hfg.data.EnemyDao;
import hfg.data.FileUtil;
import hfg.data.Role;
import hfg.data.RoleDao;
import hfg.data.Stage;
import hfg.game.GameManager;
import hfg.game.StageData;
import hfg.game.content.TextureCache;
import hfg.game.graphic.RolePlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A stage is chosen on the map, then fought, cleared, lost and left through the pause layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest
{
	/**
	 * 800 by 480 pixels, the size of the configured landscape mdpi screen, so each frame can be
	 * drawn without a surface.
	 */
	private final Canvas screen = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		FileUtil.getInstance().delDb("hfg.db");
		ScreensTest.tapUntilStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, float x, float y)
	{
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Waits for the activity that the screen starts, running the looper and background tasks. */
	static Intent nextStarted(Activity from) throws InterruptedException
	{
		// At most 500 passes about 10 ms apart; each pass runs queued main-looper work, and the
		// sleep gives background threads time to finish before the next check.
		for(int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if(next != null) return next;
			Thread.sleep(10);
		}
		throw new AssertionError("nothing was started");
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception
	{
		// getDeclaredField looks only at the owner's own class, so a field declared in a
		// superclass is not found here.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Starts the game that the map opens for the stage with the given priority. */
	static GameActivity startStage(int priority) throws Exception
	{
		return Robolectric.buildActivity(GameActivity.class, stageIntent(priority)).setup().get();
	}

	/** Opens the map and taps the icon of the stage with the given priority. */
	static Intent stageIntent(int priority) throws Exception
	{
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		MapView mapView = map.findViewById(R.id.mapView);
		Stage stage = null;
		// Walks the map's stages from index 0, skipping null entries, until one has the wanted
		// priority.
		for(int i = 0; stage == null || stage.getPriority() != priority; i++) stage = mapView.getStageDataByIdx(i);
		// Stage coordinates are in 320-row logical units; at 480 pixels high the scale is 1.5, so
		// an icon at x 100 is tapped at 150 pixels.
		float scale = AppConstant.screenHeight / 320f;
		tap(mapView, stage.getMap_x() * scale, stage.getMap_y() * scale);
		Intent game = nextStarted(map);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		return game;
	}

	void tick(GameView view, int ticks)
	{
		for(int i = 0; i < ticks; i++)
		{
			// Update comes before draw, as in a frame loop; the looper is idled once after all
			// ticks, so UI changes posted by the game apply before the test checks them.
			view.frameUpdate();
			view.drawCanvas(screen);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Dashes and strikes with a drag on the compass, to the left and then to the right. */
	void fightRound(GameView view, int round)
	{
		// The compass centre is 63 logical units in from the bottom-right corner, e.g. at 705.5,
		// 385.5 on 800 by 480 at scale 1.5.
		float x = AppConstant.screenWidth - 63 * AppConstant.screenScale, y = AppConstant.screenHeight - 63 * AppConstant.screenScale;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Even rounds drag 50 units left and odd rounds drag right, 75 pixels at scale 1.5, so
		// successive rounds alternate direction.
		x += (round % 2 == 0 ? -50 : 50) * AppConstant.screenScale;
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// Twelve frames give the dash and strike time to play out before the next round.
		tick(view, 12);
	}

	static void makeHeroInvincible()
	{
		RoleDao roles = new RoleDao();
		Role hero = roles.getRoleDataById(1);
		// The stats are saved through RoleDao, and every test that uses this helper calls it
		// before building the stage.
		hero.setHealth(100000);
		hero.setAttack(100000);
		hero.setDefense(100000);
		roles.updateRoleData(hero);
	}

	@Test
	public void chosenStageLoadsWithThePlayerOnItsGround() throws Exception
	{
		GameActivity game = startStage(0);
		GameView view = game.findViewById(R.id.gameView);
		tick(view, 1);
		RolePlayer player = field(view, "player");
		assertEquals("STAND", player.getCurActionName());
		// After one frame, the player's y plus 50 equals the ground line of the loaded stage map.
		assertEquals(TextureCache.getInstance().getStageMap().getLand_y(), player.getPosition().y + 50, 0.01f);
		assertEquals("village", AppConstant.selectedStage.getName());
	}

	@Test
	public void defeatingTwentyEnemiesClearsTheStage() throws Exception
	{
		makeHeroInvincible();
		GameActivity game = startStage(0);
		GameView view = game.findViewById(R.id.gameView);
		View summary = game.findViewById(R.id.layout_summary);
		// Up to 400 rounds, stopping as soon as the summary layer shows.
		for(int round = 0; round < 400 && summary.getVisibility() != View.VISIBLE; round++) fightRound(view, round);
		assertEquals(View.VISIBLE, summary.getVisibility());
		assertEquals("x20", ((TextView) game.findViewById(R.id.txt_kill)).getText().toString());
		assertNotNull(((TextView) summary.findViewById(R.id.txt_rank)).getCompoundDrawables()[2]);
		int gold = GameManager.getInstance().getGold();
		assertEquals(gold + "", ((TextView) summary.findViewById(R.id.txt_gold)).getText().toString());

		summary.performClick();
		assertTrue(game.isFinishing());
		// Clearing the stage with priority 0 raises the stored progress to 1, which opens map
		// index 1.
		assertEquals(1, PrefManager.getInt("stage_priority", 0));
		assertEquals(gold, PrefManager.getInt("gold", -1));
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertNotNull(((MapView) map.findViewById(R.id.mapView)).getStageDataByIdx(1));
	}

	@Test
	public void everyEnemyKindApproachesAttacksAndDies() throws Exception
	{
		makeHeroInvincible();
		Intent stage = stageIntent(0);
		for(String kind : new String[] {"zombie1", "zombie2", "sam1", "sam2", "ninja1", "ninja2", "ninja3"})
		{
			// Each enemy kind replaces AppConstant.enemiesConfig and has its textures loaded
			// before a game activity is built from the same stage intent.
			AppConstant.enemiesConfig = new EnemyDao().getEnemies(kind);
			TextureCache.getInstance().loadEnemyAsset(RuntimeEnvironment.getApplication().getAssets(), AppConstant.enemiesConfig);
			GameView view = Robolectric.buildActivity(GameActivity.class, stage).setup().get().findViewById(R.id.gameView);
			StageData data = GameManager.getInstance().stageData;
			// the player strikes back only once the enemy has come close and hurt it
			for(int round = 0; round < 500 && data.getDefeatCnt() == 0; round++)
			{
				// Fighting back only after the first hurt shows that the enemy came close and
				// attacked before it is defeated.
				if(data.getHurtCnt() > 0) fightRound(view, round);
				else tick(view, 12);
			}
			assertTrue(kind + " never hurt the player", data.getHurtCnt() > 0);
			assertTrue(kind + " was not defeated", data.getDefeatCnt() > 0);
		}
	}

	@Test
	public void aSecondTapDuringAnAttackChainsTheCombo() throws Exception
	{
		GameActivity game = startStage(0);
		GameView view = game.findViewById(R.id.gameView);
		RolePlayer player = field(view, "player");
		float x = AppConstant.screenWidth - 63 * AppConstant.screenScale, y = AppConstant.screenHeight - 63 * AppConstant.screenScale;
		// A tap on the compass starts ATK1; a second tap while it plays chains ATK2, and 20 more
		// frames return the player to STAND.
		tap(view, x, y);
		tick(view, 2);
		assertEquals("ATK1", player.getCurActionName());
		tap(view, x, y);
		tick(view, 6);
		assertEquals("ATK2", player.getCurActionName());
		tick(view, 20);
		assertEquals("STAND", player.getCurActionName());
	}

	@Test
	public void idlePlayerIsKilledAndTheFailLayerShows() throws Exception
	{
		GameActivity game = startStage(0);
		GameView view = game.findViewById(R.id.gameView);
		View fail = game.findViewById(R.id.layout_fail);
		// At most 3000 frames for the enemies to kill a player that never moves.
		for(int i = 0; i < 300 && fail.getVisibility() != View.VISIBLE; i++) tick(view, 10);
		assertEquals(View.VISIBLE, fail.getVisibility());
		assertTrue(((TextView) fail.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d"));
		fail.performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseResumesAndExitStoresTheRunsGold() throws Exception
	{
		PrefManager.putInt("gold", 100);
		GameActivity game = startStage(0);
		GameView view = game.findViewById(R.id.gameView);
		View pause = game.findViewById(R.id.layout_pause);
		// The pause button sits (10 + 16) logical units from the top-left corner on both axes, 39
		// pixels at scale 1.5.
		float pause_xy = (10 + 16) * AppConstant.screenScale;
		tap(view, pause_xy, pause_xy);
		assertEquals(View.VISIBLE, pause.getVisibility());
		assertTrue(view.isPaused());
		game.findViewById(R.id.menu_resume).performClick();
		assertEquals(View.GONE, pause.getVisibility());
		assertTrue(!view.isPaused());

		GameManager.getInstance().updateMoney(25);
		tap(view, pause_xy, pause_xy);
		game.findViewById(R.id.menu_exit).performClick();
		assertTrue(game.isFinishing());
		// The 100 stored before the run plus the 25 earned during it gives 125 on exit.
		assertEquals(125, PrefManager.getInt("gold", 0));
	}
}
