/*
 * Drives the dojo end to end on a fresh database: setup copies the database through the title
 * screen, seeds 1000 gold and opens the dojo from the map's button. Each test then clicks buttons
 * or list rows. It checks the saved role and skill rows, which it reads back through new DAO
 * instances, and the remaining gold.
 */
package hfg.bladeadv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import hfg.data.FileUtil;
import hfg.data.RoleDao;
import hfg.data.SkillDao;
import hfg.game.LoopSurfaceView;
import hfg.game.graphic.RolePlayer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The map's dojo button opens the dojo, where gold buys upgrades, skills and roles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DojoTest
{
	private DojoActivity dojo;

	@Before
	public void openDojo() throws Exception
	{
		// Lets every shadow MediaPlayer that the screens create prepare with a 1500 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		FileUtil.getInstance().delDb("hfg.db");
		ScreensTest.tapUntilStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Set after the title screen has run; the expected balances follow from it: 900 after one
		// upgrade, 800 after skill row 1, 700 after role row 1.
		PrefManager.putInt("gold", 1000);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.dojo).performClick();
		Intent intent = GameTest.nextStarted(map);
		assertEquals(DojoActivity.class.getName(), intent.getComponent().getClassName());
		dojo = Robolectric.buildActivity(DojoActivity.class, intent).setup().get();
	}

	private void clickRow(int list, int position)
	{
		ListView view = dojo.findViewById(list);
		// The row view comes from the adapter, and its position is passed as both position and id;
		// the listeners read only the position.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	@Test
	public void upgradesCostGoldAndAreRefusedWithTooLittle()
	{
		dojo.findViewById(R.id.btn_attack).performClick();
		// Attack starts at 20 in the fresh database, and one upgrade adds 2.
		assertEquals(22, new RoleDao().getRoleDataById(1).getAttack());
		assertEquals(900, PrefManager.getInt("gold", 0));
		dojo.findViewById(R.id.btn_combo).performClick();
		dojo.findViewById(R.id.btn_combo).performClick();
		// Two upgrades take combo from 2 to 4, the cap, so the third click is refused before pay
		// and the gold stays at 700.
		assertEquals(4, new RoleDao().getRoleDataById(1).getCombo_cnt());
		dojo.findViewById(R.id.btn_combo).performClick();
		assertEquals(dojo.getString(R.string.combo_max), ShadowToast.getTextOfLatestToast());
		assertEquals(700, PrefManager.getInt("gold", 0));

		PrefManager.putInt("gold", 50);
		dojo.findViewById(R.id.btn_health).performClick();
		// 50 is below the 100 price, so health keeps its starting value of 200 and no gold is
		// taken.
		assertEquals(200, new RoleDao().getRoleDataById(1).getHealth());
		assertEquals(50, PrefManager.getInt("gold", 0));
		assertEquals(dojo.getString(R.string.gold_not_enough), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unlockingASkillSavesIt()
	{
		clickRow(R.id.list_skills, 1);
		assertTrue(new SkillDao().getSkillsByRoleId(1)[1].isUnlocked());
		assertEquals(800, PrefManager.getInt("gold", 0));
	}

	@Test
	public void aBoughtAndChosenRoleFightsTheNextStage() throws Exception
	{
		clickRow(R.id.list_roles, 1);
		assertTrue(new RoleDao().getRoleDataById(2).isUnlocked());
		assertEquals(700, PrefManager.getInt("gold", 0));
		// The first click bought the locked role; the row is now unlocked, so a second click
		// chooses it as the player.
		clickRow(R.id.list_roles, 1);
		assertEquals(2, PrefManager.getInt("player", 1));
		dojo.findViewById(R.id.close).performClick();
		assertTrue(dojo.isFinishing());

		GameActivity game = GameTest.startStage(0);
		RolePlayer player = GameTest.field(game.findViewById(R.id.gameView), "player");
		assertEquals("monk", AppConstant.player.getName());
		assertEquals("STAND", player.getCurActionName());
		assertEquals("160/160", player.getProperty().getHealthStr());
	}

	@Test
	public void theLoopRunsAgainWhenTheSurfaceComesBack() throws Exception
	{
		DojoView view = dojo.findViewById(R.id.dojoView);
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		// isRunning is declared on LoopSurfaceView, so it is looked up there and not on DojoView.
		Field running = LoopSurfaceView.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		assertTrue(running.getBoolean(view));
	}
}
