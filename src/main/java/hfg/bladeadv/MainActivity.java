/*
 * Title screen. It initializes preferences, seeds the music and effect volumes from the system
 * music volume, shows the app version and stores the screen metrics in AppConstant. When the
 * database is missing, or the version code has grown, it prepares the database on a background
 * thread. While the screen is resumed, a tip image toggles every 800 ms. A touch release opens
 * StoryActivity, but only after the volatile initializedDone flag shows that database work has
 * ended, whether or not it succeeded.
 */
package hfg.bladeadv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import hfg.data.DbCache;
import hfg.data.FileUtil;
import hfg.game.audio.BGMPlayer;
import hfg.game.audio.SoundPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public final class MainActivity extends BaseActivity
{

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setBlockBackKeyEvent(false);
		setContentView(R.layout.activity_main);
		
		PrefManager.init(getApplicationContext());
		
		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    float audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	    // A stored volume of 0 or less, including the -1 default for a missing key, is reseeded
	    // with the current music volume as a fraction. For example, 9 of 15 gives 0.6, and a
	    // stored 0 is replaced too.
	    if(PrefManager.getFloat("bgm_vol", -1) <= 0) PrefManager.putFloat("bgm_vol", audioCurrentVolume / audioMaxVolume);
	    if(PrefManager.getFloat("eff_vol", -1) <= 0) PrefManager.putFloat("eff_vol", audioCurrentVolume / audioMaxVolume);
	    BGMPlayer.getInstance().setVolume(PrefManager.getFloat("bgm_vol", 0));
	    SoundPlayer.getInstance().setVolume(PrefManager.getFloat("eff_vol", 0));
	    
	    // Stays 0 if the package lookup fails; 0 is then not greater than any non-negative stored
	    // version, so no upgrade runs.
	    int versionCode = 0;
	    TextView txt_version = (TextView)findViewById(R.id.txt_version);
	    try
        {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            txt_version.setText("v "+info.versionName);
            versionCode = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();
        }
        
        imgView = (ImageView)findViewById(R.id.img_tip);
        
        WindowManager wMgr = (WindowManager)getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wMgr.getDefaultDisplay().getMetrics(dm);
		AppConstant.screenWidth = dm.widthPixels;
		AppConstant.screenHeight = dm.heightPixels;
		// Set every time here, with the same 320-unit scale that GameActivity falls back to, so
		// later screens see the current metrics.
		AppConstant.screenScale = AppConstant.screenHeight / 320.0f;
        
	    // The version is stored once the database work is done, so a copy or upgrade that fails
	    // or is cut off runs again on the next launch.
	    final int newVersion = versionCode;
	    // Three cases: copy a missing database; replace it and re-import cached data when the
	    // version code is newer; otherwise mark init done at once and store the version.
	    if(!FileUtil.getInstance().isDbExist("hfg.db"))
		{
			prepareThread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						FileUtil.getInstance().copyAssetFile(getAssets(), "hfg.db");
						PrefManager.putInt("version", newVersion);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					// Set after both success and failure, so a touch can go on either way.
					initializedDone = true;
				}
			};
			prepareThread.start();
		}
	    else if(versionCode > PrefManager.getInt("version", 0))
		{
	    	// app updated: replace the database and re-import the cached user data
	    	prepareThread = new Thread()
			{
				@Override
				public void run()
				{
					// The cache is built before the old file is deleted, and importToDb runs only
					// after the fresh copy exists.
					DbCache cache = new DbCache();
					FileUtil.getInstance().delDb("hfg.db");
					try
					{
						FileUtil.getInstance().copyAssetFile(getAssets(), "hfg.db");
						cache.importToDb();
						PrefManager.putInt("version", newVersion);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					initializedDone = true;
				}
			};
			// Stage progress is reset on the UI thread before the upgrade thread starts.
			PrefManager.putInt("stage_priority", 0);
			prepareThread.start();
		}
	    else
	    {
	    	initializedDone = true;
	    	PrefManager.putInt("version", versionCode);
	    }
	}
	
	@Override
	protected void onBackKeyEvent(){}
	
	@Override 
    public boolean onTouchEvent(MotionEvent event) 
    {
		// Acts only on ACTION_UP and only once init is done; before that, events go to the
		// superclass.
		if(event.getAction() == MotionEvent.ACTION_UP && initializedDone)
		{
			if(timer != null) 
	    	{
				// Stops the blinking before finishing, so no more posts reach imgView.
				timer.cancel(); 
				timer = null;
	    	}
			startActivity(new Intent(this, StoryActivity.class));
	        finish();
			return true;
		}
		else
			return super.onTouchEvent(event);
    }
	
	@Override 
    protected void onResume() 
    { 
		super.onResume(); 
		
		// Cancels any earlier timer, so resuming again does not stack up two blink schedules.
		if(timer != null)
		{
			timer.cancel();
		}
		// blink the tip image
    	timer = new Timer();  
    	timer.schedule(new TimerTask() 
    	{
    		@Override 
    		public void run() 
    		{
    			// TimerTask runs on the Timer's own thread, so the visibility change is posted to
    			// the UI thread.
    			imgView.post(new Runnable()
    			{
    				@Override
    				public void run()
    				{
		    			if(imgView.getVisibility() == View.VISIBLE)
		    			{
		    				imgView.setVisibility(View.GONE);
		    			}
		    			else
		    			{
		    				imgView.setVisibility(View.VISIBLE);
		    			}
    				}
    			});
    		} 
    	}, 0, 800);
    }
	
	@Override
	protected void onDestroy()
	{
		if(this.timer != null)
		{
			this.timer.cancel();
			this.timer = null;
		}
		if(this.prepareThread != null)
		{
			this.prepareThread = null;
		}
		super.onDestroy();
	}
	
	private ImageView imgView;
    private Timer timer;
	private Thread prepareThread;
	/**
	 * Volatile because the prepare thread writes it and onTouchEvent reads it on the UI thread.
	 */
	private volatile boolean initializedDone;
	
}
