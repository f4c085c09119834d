/*
 * Shows a practice scene in which one layer holds a player character, with a logical height of 320
 * units. The player stands at a fixed base point, plays single actions on request and can show an
 * upgrade effect with its sound. A queued array of actions plays as a chain: the trigger point of
 * each action starts the next one, and the end of the last one clears the queue. When an action
 * ends, the listener either continues with the reported next action or puts the player back at the
 * base point standing. setPlayer must be called before the action methods, because they use
 * player.
 */
package hfg.bladeadv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;

import hfg.game.LoopSurfaceView;
import hfg.game.action.Action;
import hfg.game.action.ActionListener;
import hfg.game.audio.SoundPlayer;
import hfg.game.content.TextureCache;
import hfg.game.graphic.DojoLayer;
import hfg.game.graphic.RolePlayer;

public final class DojoView extends LoopSurfaceView
{

	/**
	 * Base position in logical, unscaled coordinates. The player is placed here by setPlayer and
	 * returned here whenever it goes back to standing.
	 */
	private static final int BASE_X = 80;
	private static final int BASE_Y = 198;
	
	private DojoLayer dojoLayer;
	private RolePlayer player;
	/**
	 * Queued sequence of action names. It is non-null only while a chain started by setRoleActions
	 * is running.
	 */
	private String[] actions;
	
	public DojoView(Context context)
	{
		super(context);
		initScene();
	}

	public DojoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScene();
	}

	public DojoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScene();
	}

	@Override
	protected void frameUpdate()
	{
		if(dojoLayer != null) dojoLayer.update();
	}

	@Override
	protected void drawCanvas(Canvas canvas)
	{
		if(dojoLayer != null) dojoLayer.draw(canvas);
	}
	
	private void initScene()
	{
		// The logical width is the screen width divided by the scale, truncated to an int; for
		// example, 1920 px at scale 3.375 gives 568.
		dojoLayer = new DojoLayer((int)(AppConstant.screenWidth / AppConstant.screenScale), 320, AppConstant.screenScale);
		dojoLayer.setStageMap(TextureCache.getInstance().getStageMap());
	}

	public synchronized void setPlayer(String name)
	{
		player = new RolePlayer(name);
		player.setPosition(BASE_X, BASE_Y);
		player.setAction("STAND", 1);
		// Routes the new role's action ends and triggers back to this view's listener, which
		// drives both chaining and returning to stand.
		player.setActionListener(actionListener);
		dojoLayer.setPlayer(player);
	}

	public synchronized void setRoleAction(String action_name)
	{
		player.setAction(action_name, 1, 0);
	}
	
	public synchronized void setRoleActions(String[] actions)
	{
		this.actions = actions;
		// Only the first action starts here; every later one is started from onActionTrigger. The
		// array must be non-empty and setPlayer must already have run.
		player.setAction(this.actions[0], 1, 0);
	}
	
	public synchronized void showUpgradeEffect()
	{
		dojoLayer.addEffect("UPGRADE");
		SoundPlayer.playEffectSound(SoundPlayer.SID_UPGRADE);
	}
	
	private ActionListener actionListener = new ActionListener()
	{
		@Override
		public void onActionEnd(Action action, String next_action)
		{
			String action_name = action.getName();
			// Dropping the queue after its last action lets later triggers fall through to showing
			// their effects.
			if(actions != null && action_name.equals(actions[actions.length-1]))
			{
				DojoView.this.actions = null;
			}
			if(!TextUtils.isEmpty(next_action) && !"STAND".equals(next_action))
			{
				player.setAction(next_action, 1, 0);
			}
			else
			{
				// Snapping back to the base point also undoes any upward offset applied for
				// SLASH_DOWN.
				player.setPosition(BASE_X, BASE_Y);
				player.setAction("STAND", 1);
			}
		}

		@Override
		public void onActionTrigger(Action action, String trigger_effect)
		{
			String action_name = action.getName();
			// While a sequence is queued, trigger effects are not shown; the trigger starts the
			// action after the current one instead.
			if(actions != null)
			{
				// chain to the next action of the queued sequence
				for(int i=0; i<actions.length-1; i++)
				{
					// Every index is checked, so for a name queued twice, as in {A,B,A,C}, a
					// trigger of A starts B and then C, and C is left playing.
					if(action_name.equals(actions[i]))
					{
						// SLASH_DOWN starts 24 units higher, since a smaller y is higher on the
						// canvas.
						if(actions[i+1].equals("SLASH_DOWN"))
						{
							PointF position = player.getPosition();
							player.setPosition(position.x, position.y - 24.0f);
						}
						player.setAction(actions[i+1], 1, 0);
					}
				}
			}
			else
			{
				dojoLayer.addEffect(trigger_effect);
			}
		}
	};
	
}
