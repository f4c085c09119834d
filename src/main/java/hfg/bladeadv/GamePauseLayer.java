/*
 * Pause overlay that stays hidden until show(). Its exit and resume items forward to GameManager's
 * state listener.
 */
package hfg.bladeadv;

import android.view.View;
import android.view.View.OnClickListener;

import hfg.game.GameManager;

final class GamePauseLayer implements OnClickListener
{

	private final View layout_pause;
	
	public GamePauseLayer(View layout)
	{
		this.layout_pause = layout;
		this.layout_pause.findViewById(R.id.menu_exit).setOnClickListener(this);
		this.layout_pause.findViewById(R.id.menu_resume).setOnClickListener(this);
		// The layout listens as well, so taps on its background reach onClick, which ignores every
		// id except the two menu items.
		this.layout_pause.setOnClickListener(this);
		this.layout_pause.setVisibility(View.GONE);
	}
	
	public void show()
	{
		layout_pause.setVisibility(View.VISIBLE);
	}
	
	public void hide()
	{
		layout_pause.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.menu_exit)
		{
			GameManager.getInstance().stateListener.onGameExit();
		}
		else if(v.getId() == R.id.menu_resume)
		{
			GameManager.getInstance().stateListener.onGameResume();
		}
	}

}
