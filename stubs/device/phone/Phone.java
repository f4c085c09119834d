/*
 * Drives the app as a person would, through one JUnit test: run launches the launcher screen, then
 * for each script line performs the action, settles and prints what the screen shows. The stack of
 * activity controllers serves as the back stack. settle idles the main looper, pushes newly
 * started activities and closes finishing ones until neither happens, and only then gives the
 * front screen its surfaces. The run stops when the stack empties or the process was killed, then
 * closes the remaining screens from the top down.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the phone that runs the app, on Robolectric: a landscape touch screen, the clock,
 * the activity manager (launches what the front screen starts, keeps the back stack, resumes the
 * screen below when the front one finishes), media info for MediaPlayer, and the display surface
 * (ScreenSurface). It starts the manifest's launcher activity and plays the commands of the file
 * given as -Dscript, one a line:
 * tap NAME, touch X Y, hold X Y MS, drag X1 Y1 X2 Y2, back, wait MS, shot FILE.
 * Run: mvn -q test -Dtest=Phone -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-hdpi", shadows = ScreenSurface.class)
public class Phone
{
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private Context app;
	private Toast reportedToast;

	@Test
	public void run() throws Exception
	{
		String script = System.getProperty("script");
		if(script == null) throw new IllegalArgumentException("name the command file: -Dscript=FILE");
		app = RuntimeEnvironment.getApplication();
		// a newly installed app with the media volume at half
		File[] data = new File("/data/data/" + app.getPackageName() + "/databases").listFiles();
		if(data != null) for(File file : data) file.delete();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		// every track lasts a day, far longer than any run: Robolectric's MediaPlayer doubles the pending
		// events of a looping track each time it reaches its end, which would soon fill the looper
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0));

		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		report("start");
		for(String line : Files.readAllLines(Paths.get(script)))
		{
			String[] w = line.trim().split("\\s+");
			if(w[0].isEmpty() || w[0].startsWith("#")) continue;
			switch(w[0])
			{
				case "tap": tap(w[1]); break;
				case "touch": touch(num(w[1]), num(w[2]), 0); break;
				case "hold": touch(num(w[1]), num(w[2]), (long) num(w[3])); break;
				case "drag": drag(num(w[1]), num(w[2]), num(w[3]), num(w[4])); break;
				case "back": back(); break;
				case "wait": pass((long) num(w[1])); break;
				case "shot": shot(w[1]); break;
				default: System.out.println("unknown command: " + line);
			}
			settle();
			report(line.trim());
			if(ShadowProcess.wasKilled(Process.myPid()))
			{
				System.out.println("the app ended its process");
				break;
			}
			if(stack.isEmpty()) break;
		}
		while(!stack.isEmpty()) close(stack.get(stack.size() - 1));
	}

	private static float num(String s)
	{
		return Float.parseFloat(s);
	}

	// ---------------- activity manager ----------------

	private Activity front()
	{
		return stack.get(stack.size() - 1).get();
	}

	private void launch(Intent intent) throws ClassNotFoundException
	{
		// Only the intent's explicit component is used, and a new instance is always pushed.
		// Android would also resolve intents without a component and apply launch modes and flags
		// such as clearing the top.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if(below != null)
		{
			showSurfaces(below.get(), false);
			below.pause();
		}
		stack.add(Robolectric.buildActivity(type, intent).setup());
		if(below != null && !below.get().isDestroyed()) below.stop();
	}

	private void close(ActivityController<? extends Activity> controller)
	{
		boolean wasFront = controller == stack.get(stack.size() - 1);
		showSurfaces(controller.get(), false);
		stack.remove(controller);
		if(wasFront) controller.pause().stop();
		controller.destroy();
		if(wasFront && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
	}

	/** Starts what was started and closes what finished, until nothing changes. */
	private void settle() throws Exception
	{
		boolean changed = true;
		while(changed)
		{
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if(next != null)
			{
				launch(next);
				changed = true;
			}
			for(int i = stack.size() - 1; i >= 0 && !changed; i--)
			{
				if(stack.get(i).get().isFinishing())
				{
					close(stack.get(i));
					changed = true;
				}
			}
		}
		if(!stack.isEmpty())
		{
			shadowOf(Looper.getMainLooper()).idle();
			showSurfaces(front(), true);
		}
	}

	// ---------------- display ----------------

	/** The view and all views below it, in drawing order. */
	private static List<View> views(View view, List<View> found)
	{
		found.add(view);
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	private static void showSurfaces(Activity activity, boolean shown)
	{
		for(View view : views(activity.getWindow().getDecorView(), new ArrayList<View>()))
		{
			if(!(view instanceof SurfaceView)) continue;
			ScreenSurface surface = Shadow.extract(view);
			if(shown && !surface.isCreated() && view.isShown() && view.getWidth() > 0) surface.create();
			else if(!shown && surface.isCreated()) surface.destroy();
		}
	}

	private static Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Where a dialog's window sits on the screen: centred. */
	private int[] dialogOrigin(Dialog dialog)
	{
		View screen = front().getWindow().getDecorView(), window = dialog.getWindow().getDecorView();
		// The dialog is always centred here, whatever gravity or offsets its window sets, unlike
		// Android, which places the window by those attributes.
		return new int[] {(screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2};
	}

	private void shot(String file) throws Exception
	{
		View screen = front().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = dialog();
		if(dialog != null)
		{
			int[] origin = dialogOrigin(dialog);
			canvas.drawColor(0x99000000);
			canvas.translate(origin[0], origin[1]);
			dialog.getWindow().getDecorView().draw(canvas);
		}
		File out = new File(file).getAbsoluteFile();
		out.getParentFile().mkdirs();
		try(FileOutputStream stream = new FileOutputStream(out))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	// ---------------- touch screen, keys and clock ----------------

	/** Sends an event at screen pixels to the shown dialog, or else to the front screen. */
	private void send(int action, long downTime, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		Dialog dialog = dialog();
		if(dialog != null)
		{
			int[] origin = dialogOrigin(dialog);
			event.offsetLocation(-origin[0], -origin[1]);
			dialog.dispatchTouchEvent(event);
		}
		else front().dispatchTouchEvent(event);
		event.recycle();
	}

	private void touch(float x, float y, long holdMillis) throws Exception
	{
		long down = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, down, x, y);
		pass(holdMillis);
		send(MotionEvent.ACTION_UP, down, x, y);
	}

	private void drag(float x1, float y1, float x2, float y2) throws Exception
	{
		long down = SystemClock.uptimeMillis();
		send(MotionEvent.ACTION_DOWN, down, x1, y1);
		for(int step = 1; step <= 5; step++)
		{
			pass(10);
			send(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * step / 5, y1 + (y2 - y1) * step / 5);
		}
		send(MotionEvent.ACTION_UP, down, x2, y2);
	}

	private void tap(String name) throws Exception
	{
		Dialog dialog = dialog();
		View view = null;
		if(dialog != null) view = find(dialog.getWindow().getDecorView(), name);
		if(view == null) view = find(front().getWindow().getDecorView(), name);
		if(view == null)
		{
			System.out.println("no view named " + name + " on screen");
			return;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if(dialog != null && view.getRootView() == dialog.getWindow().getDecorView())
		{
			int[] origin = dialogOrigin(dialog);
			at[0] += origin[0];
			at[1] += origin[1];
		}
		touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
	}

	private View find(View root, String name)
	{
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if(id == 0) id = app.getResources().getIdentifier(name, "id", "android");
		View view = id == 0 ? null : root.findViewById(id);
		return view != null && view.isShown() ? view : null;
	}

	private void back()
	{
		Dialog dialog = dialog();
		for(int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
		{
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if(dialog != null) dialog.dispatchKeyEvent(key);
			else front().dispatchKeyEvent(key);
		}
	}

	/** Lets time pass: the looper's clock follows real time while background threads run. */
	private void pass(long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		for(long left = millis; left > 0; left = end - System.currentTimeMillis())
		{
			Thread.sleep(Math.min(left, 10));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 10)));
			settle();
		}
	}

	// ---------------- what the player sees ----------------

	private void report(String command)
	{
		System.out.println("== " + command);
		if(stack.isEmpty())
		{
			System.out.println("no screen is shown");
			return;
		}
		System.out.println("screen: " + front().getClass().getSimpleName());
		for(View view : views(front().getWindow().getDecorView(), new ArrayList<View>()))
		{
			if(!(view instanceof TextView) || !view.isShown() || ((TextView) view).getText().length() == 0) continue;
			String text = ((TextView) view).getText().toString().replace('\n', ' ');
			System.out.println("  text: " + (text.length() > 70 ? text.substring(0, 70) + "..." : text));
		}
		Toast toast = ShadowToast.getLatestToast();
		if(toast != null && toast != reportedToast)
		{
			reportedToast = toast;
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = dialog();
		if(dialog != null)
		{
			StringBuilder line = new StringBuilder("  dialog: " + shadowOf(dialog).getTitle());
			for(int id : new int[] {android.R.id.button2, android.R.id.button1})
			{
				Button button = dialog.findViewById(id);
				if(button != null && button.isShown())
					line.append(" [").append(app.getResources().getResourceEntryName(id)).append(": ").append(button.getText()).append("]");
			}
			System.out.println(line);
		}
	}
}
