/*
 * Failure overlay that stays hidden until show() fills in the survived time and gold from
 * GameManager. A tap anywhere on it exits through the state listener.
 */
package hfg.bladeadv;

import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import hfg.game.GameManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class GameOverLayer implements OnClickListener
{

	private static final SimpleDateFormat hourTimeFormat = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat minuteTimeFormat = new SimpleDateFormat("mm:ss");
	
	static
	{
		// the game time is a duration, so it must be formatted without a zone offset
		hourTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		minuteTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private final View layout_fail;
	private final TextView txt_time;
	private final TextView txt_gold;
	
	public GameOverLayer(View layout)
	{
		this.layout_fail = layout;
		this.txt_time = (TextView)this.layout_fail.findViewById(R.id.txt_time);
		this.txt_gold = (TextView)this.layout_fail.findViewById(R.id.txt_gold);
		this.layout_fail.setOnClickListener(this);
		this.layout_fail.setVisibility(View.GONE);
	}
	
	public void show()
	{
		layout_fail.setVisibility(View.VISIBLE);
		
		// 生存時間
		long game_time = GameManager.getInstance().stageData.getGameTime();
		String survive_time_str;
		// A time of zero or less shows empty text. Under an hour mm:ss is used, so 95000 ms shows
		// "01:35"; otherwise HH:mm:ss, so 3725000 ms shows "01:02:05".
		if(game_time <= 0){ survive_time_str = ""; }
		else
		{
			Date date = new Date(game_time);
			if(game_time < DateUtils.HOUR_IN_MILLIS){ survive_time_str = minuteTimeFormat.format(date); }
			else{   survive_time_str = hourTimeFormat.format(date); }
		}
		txt_time.setText(survive_time_str);
		txt_gold.setText(GameManager.getInstance().getGold()+"");
	}
	
	@Override
	public void onClick(View v)
	{
		// The whole layout is the click target, so any tap ends the game.
		GameManager.getInstance().stateListener.onGameExit();
	}
	
}
