/*
 * Runs a stage. init resets the stage data and role properties and builds the player from
 * AppConstant.player's stats. It places the player in a scene layer with the stage map and enemy
 * config, adds a UI layer bound to the player's property and a ControlBtns control layer. Each
 * frame updates and then draws the scene, UI and control layers in that order, so later layers
 * paint over earlier ones. Every touch goes to the control layer. The action listener picks what
 * follows each action, routes death, and reports game over and attack triggers.
 */
package hfg.bladeadv;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import hfg.game.GameManager;
import hfg.game.LoopSurfaceView;
import hfg.game.UILayer;
import hfg.game.action.Action;
import hfg.game.action.ActionListener;
import hfg.game.content.Texture;
import hfg.game.content.TextureCache;
import hfg.game.control.ControlBtns;
import hfg.game.control.ControlLayer;
import hfg.game.graphic.RolePlayer;
import hfg.game.graphic.RoleProperty;
import hfg.game.graphic.SceneLayer;

public final class GameView extends LoopSurfaceView
{

	private SceneLayer sceneLayer;
	private UILayer uiLayer;
	private ControlLayer controlLayer;
	private RolePlayer player;
	
	public GameView(Context context)
	{
		super(context);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		GameManager.getInstance().initStageData();
		RoleProperty.init();
		player = new RolePlayer(AppConstant.player.getName());
		player.initHp(AppConstant.player.getHealth());
		player.initDefence(AppConstant.player.getDefense());
		// Starting point in the 320-unit-high logical space.
		player.setPosition(240, 240);
		player.setActionListener(roleActionListener);
		player.setAction("STAND", 1);
		sceneLayer = new SceneLayer((int)(AppConstant.screenWidth / AppConstant.screenScale), 320, AppConstant.screenScale);
		sceneLayer.setStageMap(TextureCache.getInstance().getStageMap());
		sceneLayer.setPlayer(player);
		sceneLayer.setEnemyConfig(AppConstant.enemiesConfig);
		uiLayer = new UILayer(player.getProperty());
		controlLayer = new ControlBtns(player);
		controlLayer.initRoleSpeed(AppConstant.player.getSpeed());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		controlLayer.onTouchEvent(event);
		// Always returns true, so the view keeps receiving the rest of each gesture after
		// ACTION_DOWN.
		return true;
	}
	
	@Override
	protected void frameUpdate()
	{
		sceneLayer.update();
		uiLayer.update();
		controlLayer.update();
	}

	@Override
	protected void drawCanvas(Canvas canvas)
	{
		sceneLayer.draw(canvas);
		uiLayer.draw(canvas);
		controlLayer.draw(canvas);
	}

	private ActionListener roleActionListener = new ActionListener()
	{
		@Override
		public void onActionEnd(Action action, String next_action)
		{
			String action_name = action.getName();
			// When DEAD or DIE finishes, the game ends and no further action is set.
			if(Texture.isActionInGroup(action_name, "DEAD", "DIE"))
			{
				GameManager.getInstance().stateListener.onGameOver();
			}
			else
			{
				// Attack end times and air-jump resets are reported before the next action is
				// picked, so the control layer sees the new state first.
				if(action_name.contains("ATK"))
					controlLayer.updateAtkEndTime();
				
				if(!player.isAboveAir()) controlLayer.resetAirJump();
				
				int direction = action.getDirection();
				// At zero or less HP, a pending landing becomes DEAD and a pending stand becomes
				// DIE, each keeping the facing direction. Their end then reaches the game-over
				// branch above; any other next action goes ahead as normal.
				if(player.getHealthPoint() <= 0)
				{
					if("LAND".equals(next_action))
					{
						player.setAction("DEAD", direction);
						return;
					}
					else if("STAND".equals(next_action))
					{
						player.setAction("DIE", direction);
						return;
					}
				}
				// A return to standing, or an empty next action below, hands control back to the
				// control layer.
				if("STAND".equals(next_action))
				{
					controlLayer.onLandActionEnd(direction);
				}
				else if(!TextUtils.isEmpty(next_action))
				{
					// Airborne chains pass the player's current horizontal speed, except after
					// ATK_DASH1, which uses the two-argument call.
					if(player.isAboveAir())
					{
						if(("ATK_DASH1".equals(action_name)))
							player.setAction(next_action, direction);
						else
							player.setAction(next_action, direction, player.getSpeedX());
					}
					else
					{
						player.setAction(next_action, direction);
					}
				}
				else
				{
					controlLayer.onLandActionEnd(direction);
				}
			}
		}

		@Override
		public void onActionTrigger(Action action, String trigger_effect)
		{
			// Only ground and air attack actions are reported to the control layer; triggers from
			// other actions are ignored.
			if(Texture.isActionInGroup(action.getName(), Texture.ACTION_ATTACKS) || 
				Texture.isActionInGroup(action.getName(), Texture.ACTION_AIR_ATTACKS))
			{
				controlLayer.onAtkTrigger(action.getName());
			}
		}
	};
	
}
