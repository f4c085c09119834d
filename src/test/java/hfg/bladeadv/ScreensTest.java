/*
 * Checks the screens that run without a stage: the title's first-launch database copy and its
 * upgrade path, the story, options, tutorials and map screens, and how each screen handles the
 * back key. setUp points PrefManager at the application before every test. tapUntilStarted, which
 * the other tests share, taps the title until it starts the next activity, and the database gets
 * copied along the way before any DAO is used.
 */
package hfg.bladeadv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import adnet.AdBanner;
import hfg.data.FileUtil;
import hfg.data.Role;
import hfg.data.RoleDao;
import hfg.game.audio.BGMPlayer;
import hfg.game.audio.SoundPlayer;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** The screens that need no stage data: title, story, options, tutorials and the back key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScreensTest
{
	@Before
	public void setUp()
	{
		// Needed before any PrefManager call, since its preferences stay null until init runs.
		PrefManager.init(RuntimeEnvironment.getApplication());
	}

	/** Taps the title screen until the database work is done and it opens the story. */
	static Intent tapUntilStarted(MainActivity title) throws InterruptedException
	{
		// At most 100 taps 50 ms apart; the title starts the story only once its background
		// database work is done, so early taps may start nothing.
		for(int i = 0; i < 100; i++)
		{
			long now = SystemClock.uptimeMillis();
			// The ACTION_UP event goes straight to onTouchEvent at 10, 10, without dispatch
			// through the view tree.
			title.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
			Intent next = shadowOf(title).getNextStartedActivity();
			if(next != null) return next;
			Thread.sleep(50);
		}
		throw new AssertionError("the title screen never left");
	}

	@Test
	public void firstLaunchCopiesDatabaseAndTapOpensStory() throws Exception
	{
		FileUtil.getInstance().delDb("hfg.db");
		MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("v 1.1", ((TextView) title.findViewById(R.id.txt_version)).getText().toString());
		Intent next = tapUntilStarted(title);
		assertEquals(StoryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(FileUtil.getInstance().isDbExist("hfg.db"));
		assertEquals("swordsman", new RoleDao().getRoleDataById(1).getName());
		// The configured screen is 480 pixels high at mdpi, so the scale over 320 rows is 1.5.
		assertEquals(480 / 320f, AppConstant.screenScale, 0.001f);

		// a failed copy is reported and leaves no partial file
		assertThrows(IOException.class, () -> FileUtil.getInstance().copyAssetFile(title.getAssets(), "none.db"));
		assertFalse(FileUtil.getInstance().isDbExist("none.db"));
	}

	@Test
	public void updateKeepsUpgradedRolesAndResetsStageProgress() throws Exception
	{
		tapUntilStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
		RoleDao roleDao = new RoleDao();
		Role role = roleDao.getRoleDataById(1);
		role.setHealth(999);
		roleDao.updateRoleData(role);
		// Storing version 1 makes the next title start treat the install as older; the checks
		// below show that this keeps role rows, resets stage_priority from 2 to 0 and stores
		// version 2.
		PrefManager.putInt("version", 1);
		PrefManager.putInt("stage_priority", 2);

		tapUntilStarted(Robolectric.buildActivity(MainActivity.class).setup().get());

		assertEquals(999, roleDao.getRoleDataById(1).getHealth());
		assertEquals(0, PrefManager.getInt("stage_priority", -1));
		assertEquals(2, PrefManager.getInt("version", 0));
	}

	@Test
	public void storyShowsTheBannerAndSkipOpensMap()
	{
		StoryActivity story = Robolectric.buildActivity(StoryActivity.class).setup().get();
		ViewGroup content = story.findViewById(android.R.id.content);
		// addContentView appends the banner after the layout, so it is the content frame's last
		// child.
		View banner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(banner instanceof AdBanner && banner.isShown());
		story.findViewById(R.id.skip).performClick();
		assertEquals(MapActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
		assertTrue(story.isFinishing());
	}

	@Test
	public void optionsStoreAndApplyTheirSettings() throws Exception
	{
		PrefManager.putInt("game_speed", 1);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		// Stored speed 1 checks the second radio button and clicking the third stores 2, so the
		// stored value is the zero-based index.
		assertTrue(((RadioButton) options.findViewById(R.id.game_speed_2)).isChecked());

		((SeekBar) options.findViewById(R.id.volume_set_bgm)).setProgress(40);
		((SeekBar) options.findViewById(R.id.volume_set_eff)).setProgress(70);
		CheckBox showHp = options.findViewById(R.id.ckb_hp);
		showHp.setChecked(!showHp.isChecked());
		((RadioButton) options.findViewById(R.id.game_speed_3)).performClick();

		// Progress becomes a volume divided by 100: 40 gives 0.4 and 70 gives 0.7, both stored and
		// pushed to the players.
		assertEquals(0.4f, PrefManager.getFloat("bgm_vol", 0), 0.001f);
		assertEquals(0.7f, PrefManager.getFloat("eff_vol", 0), 0.001f);
		assertEquals(0.4f, (Float) GameTest.field(BGMPlayer.getInstance(), "volume"), 0.001f);
		assertEquals(0.7f, (Float) GameTest.field(SoundPlayer.getInstance(), "volume"), 0.001f);
		assertEquals(showHp.isChecked(), PrefManager.getBoolean("show_hp", !showHp.isChecked()));
		assertEquals(2, PrefManager.getInt("game_speed", 1));

		// the effect slider leaves the music playing; the music slider pauses it until let go
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		BGMPlayer.getInstance().setBgm("bgm");
		BGMPlayer.getInstance().play();
		MediaPlayer music = GameTest.field(BGMPlayer.getInstance(), "mediaPlayer");
		SeekBar eff = options.findViewById(R.id.volume_set_eff), bgm = options.findViewById(R.id.volume_set_bgm);
		// The listener taken from the effect bar is fed both bars, so it must tell them apart by
		// the SeekBar passed in.
		SeekBar.OnSeekBarChangeListener slider = shadowOf(eff).getOnSeekBarChangeListener();
		slider.onStartTrackingTouch(eff);
		slider.onStopTrackingTouch(eff);
		assertTrue(music.isPlaying());
		slider.onStartTrackingTouch(bgm);
		assertFalse(music.isPlaying());
		slider.onStopTrackingTouch(bgm);
		assertTrue(music.isPlaying());
		options.findViewById(R.id.close).performClick();
		assertTrue(options.isFinishing());
	}

	@Test
	public void tutorialsListSevenTexts()
	{
		TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
		ListView list = tutorials.findViewById(R.id.listView);
		// Each of the seven rows needs text and a left drawable, which is the first compound
		// drawable.
		assertEquals(7, list.getAdapter().getCount());
		for(int i = 0; i < 7; i++)
		{
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			assertFalse(row.getText().toString().isEmpty());
			assertTrue(row.getCompoundDrawables()[0] != null);
		}
	}

	@Test
	public void mapShowsOpenStagesGoldAndMenus() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		tapUntilStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
		PrefManager.putInt("stage_priority", 1);
		PrefManager.putInt("gold", 75);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		MapView mapView = map.findViewById(R.id.mapView);
		// Progress 1 opens stages up to index 1; index 2 stays null.
		assertTrue(mapView.getStageDataByIdx(1) != null && mapView.getStageDataByIdx(2) == null);
		assertEquals("75 G", ((TextView) map.findViewById(R.id.txt_gold)).getText().toString());
		map.findViewById(R.id.help).performClick();
		assertEquals(TutorialsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		map.findViewById(R.id.options).performClick();
		assertEquals(OptionsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyIsBlockedExceptOnTitle() throws Exception
	{
		StoryActivity story = Robolectric.buildActivity(StoryActivity.class).setup().get();
		pressBack(story);
		// BaseActivity blocks back by default, so the story stays open.
		assertFalse(story.isFinishing());

		// the map asks before it ends the process
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		tapUntilStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		pressBack(map);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.exit_notice), shadowOf(dialog).getTitle().toString());
		// The negative button only closes the dialog; the positive one kills the process and
		// leaves BGMPlayer's media player null.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		pressBack(map);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(GameTest.field(BGMPlayer.getInstance(), "mediaPlayer"));

		MainActivity title = Robolectric.buildActivity(MainActivity.class).setup().get();
		pressBack(title);
		// The title is the one screen here that finishes on back.
		assertTrue(title.isFinishing());
	}

	static void pressBack(BaseActivity activity)
	{
		// Down, then up, then the looper is idled, so anything posted in response, such as the
		// exit dialog, exists before the caller checks it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
