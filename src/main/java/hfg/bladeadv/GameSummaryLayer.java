/*
 * Stage-clear overlay. show() fills in the time, defeat count, max combat count, hurt count, a
 * rank icon and gold from GameManager's stage data. A tap saves the highest unlocked stage
 * priority and then exits through the state listener.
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

final class GameSummaryLayer implements OnClickListener
{

	private static final SimpleDateFormat hourTimeFormat = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat minuteTimeFormat = new SimpleDateFormat("mm:ss");
	
	static
	{
		// the game time is a duration, so it must be formatted without a zone offset
		hourTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		minuteTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private final View layout_summary;
	private final TextView txt_time;
	private final TextView txt_kill;
	private final TextView txt_combat;
	private final TextView txt_hit;
	private final TextView txt_rank;
	private final TextView txt_gold;
	
	public GameSummaryLayer(View layout)
	{
		this.layout_summary = layout;
		this.txt_time = (TextView)this.layout_summary.findViewById(R.id.txt_time);
		this.txt_kill = (TextView)this.layout_summary.findViewById(R.id.txt_kill);
		this.txt_combat = (TextView)this.layout_summary.findViewById(R.id.txt_combat);
		this.txt_hit = (TextView)this.layout_summary.findViewById(R.id.txt_hit);
		this.txt_rank = (TextView)this.layout_summary.findViewById(R.id.txt_rank);
		this.txt_gold = (TextView)this.layout_summary.findViewById(R.id.txt_gold);
		this.layout_summary.setVisibility(View.GONE);
		this.layout_summary.setOnClickListener(this);
	}
	
	public void show()
	{
		// Returns early when already visible, so a second call keeps the values from the first.
		if(layout_summary.getVisibility() == View.VISIBLE) return;
		
		layout_summary.setVisibility(View.VISIBLE);
		
		long game_time = GameManager.getInstance().stageData.getGameTime();
		String survive_time_str;
		// Same rule as the failure overlay: empty for zero or less, mm:ss under an hour, otherwise
		// HH:mm:ss.
		if(game_time <= 0){ survive_time_str = ""; }
		else
		{
			Date date = new Date(game_time);
			if(game_time < DateUtils.HOUR_IN_MILLIS){ survive_time_str = minuteTimeFormat.format(date); }
			else{   survive_time_str = hourTimeFormat.format(date); }
		}
		txt_time.setText(survive_time_str);
		// Counts get an "x" prefix; for example, 12 defeats shows "x12".
		txt_kill.setText("x"+GameManager.getInstance().stageData.getDefeatCnt());
		txt_combat.setText("x"+GameManager.getInstance().stageData.getPlayerMaxCombatCnt());
		txt_hit.setText("x"+GameManager.getInstance().stageData.getHurtCnt());
		
		// set rank icon
		switch(GameManager.getInstance().stageData.getEvaluate())
		{
		// Evaluations 0 to 3 map to ranks D to A; any other value, including negatives, shows S.
		// The icon goes in the right-hand drawable slot.
		case 0: txt_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rank_d, 0); break;
		case 1: txt_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rank_c, 0); break;
		case 2: txt_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rank_b, 0); break;
		case 3: txt_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rank_a, 0); break;
		default: txt_rank.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rank_s, 0); break;
		}
		
		// show gold earned
		txt_gold.setText(GameManager.getInstance().getGold()+"");
	}

	@Override
	public void onClick(View v)
	{
		// Progress only ever rises: with 3 stored, clearing a priority 1 stage keeps max(3,2)=3,
		// while clearing a priority 3 stage stores 4.
		int stage_priority = PrefManager.getInt("stage_priority", 0);
		stage_priority = Math.max(stage_priority, AppConstant.selectedStage.getPriority()+1);
		PrefManager.putInt("stage_priority", stage_priority);
		// Progress is saved first, because for GameActivity the exit callback finishes the
		// activity.
		GameManager.getInstance().stateListener.onGameExit();
	}

}
