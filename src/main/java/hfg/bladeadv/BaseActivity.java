package hfg.bladeadv;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adnet.AdBanner;

/**
 * Base of every screen: the back key is blocked by default and handed to onBackKeyEvent, and
 * initAdView puts the ad network's banner at the bottom of the window.
 */
public abstract class BaseActivity extends Activity
{
	private boolean blockBackKeyEvent = true;

	protected final void setBlockBackKeyEvent(boolean block)
	{
		this.blockBackKeyEvent = block;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && blockBackKeyEvent)
		{
			onBackKeyEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called for the back key while it is blocked.
	 */
	protected abstract void onBackKeyEvent();

	protected final void initAdView(boolean visible)
	{
		AdBanner banner = new AdBanner(this);
		banner.setVisibility(visible ? View.VISIBLE : View.GONE);
		addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		banner.loadAd();
	}
}
