package adnet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner view, which cannot be had here: a plain strip that says
 * where the ad would be. loadAd asks no server; it only shows the strip.
 */
public final class AdBanner extends TextView
{
	public AdBanner(Context context)
	{
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(24, 4, 24, 4);
	}

	public void loadAd()
	{
		setText("AD");
	}
}
