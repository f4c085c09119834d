/*
 * Runs the fight code directly on one swordsman built from the shipped database and assets, and
 * checks the numbers it leaves behind. setUp loads the data, screen size, textures, stage data and
 * role properties, then wires a scene listener that records every sprite passed to removeDart or
 * removeItem into removed. Each test calls hitBy with an enemy set to an attack, feeds touches
 * through ControlBtns, or runs update frames over item and dart lists, then reads health, defence,
 * gold and action names.
 */
package hfg.game.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import hfg.bladeadv.AppConstant;
import hfg.data.EnemyDao;
import hfg.data.FileUtil;
import hfg.data.RoleDao;
import hfg.game.GameManager;
import hfg.game.content.TextureCache;
import hfg.game.control.ControlBtns;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fight rules on the shipped data: blocks, dodges, items and bombs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CombatRulesTest
{
	/**
	 * Sprites passed to removeDart or removeItem. Each test instance starts with it empty, and
	 * setUp never clears it, so a second setUp inside one test keeps what is already there.
	 */
	private final ArrayList<SpriteEffect> removed = new ArrayList<SpriteEffect>();
	private RolePlayer player;

	@Before
	public void setUp() throws Exception
	{
		AssetManager am = RuntimeEnvironment.getApplication().getAssets();
		FileUtil.getInstance().copyAssetFile(am, "hfg.db");
		AppConstant.screenWidth = 800;
		AppConstant.screenHeight = 480;
		AppConstant.screenScale = 1.5f;
		TextureCache cache = TextureCache.getInstance();
		cache.loadStageMap(am, "village", "stage/stage1.xml");
		cache.loadUI(am, "ui/ui.json");
		cache.loadEffectAsset(am);
		cache.loadRoleAsset(am, new RoleDao().getRoleDataById(1));
		cache.loadEnemyAsset(am, new EnemyDao().getEnemies("zombie1"));
		GameManager.getInstance().initStageData();
		RoleProperty.init();
		player = new RolePlayer("swordsman");
		player.initHp(200);
		player.initDefence(100);
		player.setPosition(240, 240);
		player.setAction("STAND", 1);
		player.setSceneListener(new SceneListener()
		{
			public void removeEnemy(Role sp){}
			public void addEffect(SpriteEffect sp){}
			public void removeEffect(SpriteEffect sp){}
			public void addDart(SpriteEffect sp){}
			public void removeDart(SpriteEffect sp){ removed.add(sp); }
			public void removeItem(SpriteEffect sp){ removed.add(sp); }
		});
	}

	@Test
	public void blockingCostsDefenceUntilTheGuardBreaks()
	{
		// With defence at 100, a blocked ATK1 is expected to cost 8 defence and no health, to keep
		// the player in BLOCK, and to leave the zombie's current damage at 0.
		Role zombie = EnemyFactory.createEnemyByConfig(new EnemyDao().getEnemies("zombie1").get(0));
		player.setAction("BLOCK", 1);
		zombie.setAction("ATK1", -1);
		player.hitBy(zombie);
		assertEquals(200, player.getHealthPoint());
		assertEquals(100 - 8, player.getProperty().getDefence());
		assertEquals("BLOCK", player.getCurActionName());
		assertEquals(0, zombie.getCurActionDamage());

		// A guard worn down to 5 defence is expected to break on ATK2, still with no health lost.
		player.getProperty().setDefence(5);
		zombie = EnemyFactory.createEnemyByConfig(new EnemyDao().getEnemies("zombie1").get(0));
		zombie.setAction("ATK2", -1);
		player.hitBy(zombie);
		assertEquals("BREAK", player.getCurActionName());
		assertEquals(200, player.getHealthPoint());
	}

	@Test
	public void doubleTapDodgesForTwentyFourDefence() throws Exception
	{
		doubleTapRight(new ControlBtns(player));
		assertEquals("DODGE", player.getCurActionName());
		assertEquals(100 - 24, player.getProperty().getDefence());

		setUp();
		// The setUp above gave a new player at full defence. 20 is below the 24 that a dodge cost
		// above, so the dodge is expected to fail and take no defence.
		player.getProperty().setDefence(20);
		doubleTapRight(new ControlBtns(player));
		assertEquals("DODGE_FAIL", player.getCurActionName());
		assertEquals(20, player.getProperty().getDefence());
	}

	private static void doubleTapRight(ControlBtns controls)
	{
		// With the screenScale of 1.5 set in setUp, this is x = 102 * 1.5 = 153 and y = 480 - 51 =
		// 429, the point this test taps. All four events carry the current uptime, so the two taps
		// come with no time between them.
		float x = (34 + 68) * 1.5f, y = 480 - 34 * 1.5f;
		for(int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
		{
			long now = SystemClock.uptimeMillis();
			controls.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
	}

	@Test
	public void walkingOverItemsPicksThemUp()
	{
		ArrayList<SpriteEffect> items = new ArrayList<SpriteEffect>();
		items.add(new SpriteEffect(player.getPosition(), "FOOD"));
		items.add(new SpriteEffect(player.getPosition(), "GOLD"));
		items.get(1).setId(1);
		// Health drops from 200 to 150, so the 180 expected below means the food gave back 30.
		player.getProperty().updateHealth(-50);
		for(SpriteEffect item : items) item.update(1600);

		player.update(1600, items, new ArrayList<SpriteEffect>());
		assertEquals(180, player.getHealthPoint());
		// Drops what the first frame picked up, so the second frame sees only the remaining item.
		// The gold of 25 and the two removals are checked only after both frames.
		items.removeAll(removed);
		player.update(1600, items, new ArrayList<SpriteEffect>());
		assertEquals(25, GameManager.getInstance().getGold());
		assertEquals(2, removed.size());
	}

	@Test
	public void aBombExplodesOnThePlayer()
	{
		ArrayList<SpriteEffect> darts = new ArrayList<SpriteEffect>();
		darts.add(new SpriteEffect(player.getPosition(), -1, "BOMB", 0, -10));
		player.update(1600, new ArrayList<SpriteEffect>(), darts);
		assertEquals("EXPLORE", darts.get(0).getCurActionName());
		assertEquals(200 - 12, player.getHealthPoint());
		assertEquals("HIT_RISE", player.getCurActionName());
		// The exploding bomb stays in the dart list and is not handed to removeDart in that same
		// frame.
		assertTrue(removed.isEmpty());
	}
}
