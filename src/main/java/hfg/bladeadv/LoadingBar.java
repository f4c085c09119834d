/*
 * Wraps a view as an overlay that starts hidden; setVisible switches it between VISIBLE and GONE.
 */
package hfg.bladeadv;

import android.view.View;
import android.view.View.OnClickListener;

final class LoadingBar implements OnClickListener
{

	private final View layout;
	
	public LoadingBar(View v)
	{
		this.layout = v;
		// Setting any click listener makes the view clickable, which lets it take the taps.
		this.layout.setOnClickListener(this);
		this.layout.setVisibility(View.GONE);
	}
	
	public void setVisible(boolean visible)
	{
		layout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// swallows clicks so they don't reach the views below
	@Override
	public void onClick(View v)
	{
		
	}

}
