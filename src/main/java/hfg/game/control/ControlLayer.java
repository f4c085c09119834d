/*
 * Shared base for role controls. Subclasses add their widgets and report the pressed direction and
 * whether defense is held, and this class turns those inputs into actions on the bound Role. It
 * covers air steering in update, attack combo chaining, dodging, a single extra air jump,
 * directional dash attacks, the choice of action after landing, and a pause button. Three pieces
 * of state connect calls over time. previousAtkEndTime is set by updateAtkEndTime and gates a
 * fresh combo. clickedDuringAction is set when the next combo step is refused and is consumed by
 * onAtkTrigger. airJumpCnt counts air jumps until resetAirJump clears it.
 */
package hfg.game.control;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import hfg.bladeadv.AppConstant;
import hfg.game.GameManager;
import hfg.game.action.Action;
import hfg.game.audio.SoundPlayer;
import hfg.game.content.Texture;
import hfg.game.content.TextureCache;
import hfg.game.graphic.Role;

/**
 * 控制层接口，负责与角色有关的输入逻辑
 */
public abstract class ControlLayer extends TouchableLayer {
	
	/**
	 * This is static and not final. initRoleSpeed sets it to the role's speed, and that cap is
	 * shared by every ControlLayer afterwards.
	 */
	protected static int SPEED_X_RUN = 10; // 跑动速度
	/** 闪避耗气 */
	private static final int DODGE_STRENGTH_COST = 24;
	// 额外的点击标签
	private static final int TAG_PAUSE = -99;
	
	/**
	 * Scaled 10-pixel gap that subclasses also use to lay out their widgets.
	 */
	protected final int margin;
	/** 上次攻击结束时间 */
	private long previousAtkEndTime;
	/** 攻击动作期间是否有点击输入 */
	private boolean clickedDuringAction;
	/** 已经空中跳跃次数 */
	private int airJumpCnt;
	/** 操纵的对象 */
	private Role bindRole;
	
	public ControlLayer(Role target) {
		margin = (int) (10 * AppConstant.screenScale);
		// 设置暂停按钮
		Bitmap img_pause = TextureCache.getInstance().getUiImg("ico_pause.png");
		int pause_size = (int) (img_pause.getWidth() * AppConstant.screenScale);
		TouchButton btn_pause = new TouchButton(img_pause);
		// setRect takes a centre point, so adding half the size places the pause button's top-left
		// corner at (margin, margin).
		btn_pause.setRect(margin + pause_size / 2, margin + pause_size / 2,
				pause_size, pause_size);
		addTouchSprite(btn_pause, TAG_PAUSE, btnPauseListener);
		
		bindRole = target;
	}
	
	public final void resetAirJump() {
		airJumpCnt = 0;
	}
	
	public final void initRoleSpeed(int speed) {
		SPEED_X_RUN  = speed;
	}
	
	@Override
	public void update() {
		super.update();
		// 刷新角色移动状态
		int press_direction = getCurrentPressedDirection();
		// A role with no health point left gets no air steering.
		if (press_direction != 0 && bindRole.getHealthPoint() > 0) {
			String cur_act_name = bindRole.getCurActionName();
			if (isRoleAboveAir() && !cur_act_name.contains("DASH") && !cur_act_name.contains("HIT")) {
				// The press is multiplied by the facing, so pressing toward the facing adds 5 and
				// pressing away subtracts 5. Example: speed 6, facing 1, press -1 gives 6 - 5 = 1.
				// The result is then clamped to ±SPEED_X_RUN.
				int speed_x = bindRole.getSpeedX() + bindRole.getCurDirection() * press_direction * 5;
				speed_x = Math.max(speed_x, -SPEED_X_RUN);
				speed_x = Math.min(speed_x, SPEED_X_RUN);
				bindRole.setSpeedX(speed_x);
			}
		}
	}
	
	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		TouchButton btn_pause = (TouchButton) getTouchSpriteByTag(TAG_PAUSE);
		// Once the base class has handled the event, touch points over the pause button are
		// dropped from multiTouchPoints. i only advances when nothing is removed, because a
		// removal shifts the later points down.
		if (btn_pause == null || multiTouchPoints == null || multiTouchPoints.size() <= 0)
			return;
		for (int i = 0; i < multiTouchPoints.size();) {
			if (btn_pause.inSide(multiTouchPoints.get(i)))
				multiTouchPoints.remove(i);
			else
				i++;
		}
	}
	
	public final void onLandActionEnd(int direction) {
		// When landing, the role blocks if defense is held, unless it is in BREAK. Otherwise it
		// runs in the pressed direction, or stands facing the given direction.
		if (isDefensePressDown() && !getRoleCurrentActionName().equals("BREAK")) {
			setRoleAction("BLOCK");
		}
		else {
			int pressed_direction = getCurrentPressedDirection();
			if (pressed_direction != 0)
				bindRole.setAction("RUN", pressed_direction);
			else
				bindRole.setAction("STAND", direction);
		}
	}
	
	public final void updateAtkEndTime() {
		previousAtkEndTime = System.currentTimeMillis();
	}
	
	/**
	 * 获取当前的移动方向 
	 * */
	protected abstract int getCurrentPressedDirection();
	
	/**
	 * 判断 防御 键是否被按着
	 * */
	protected abstract boolean isDefensePressDown();
	
	/**
	 * 获取角色当前朝向 
	 * */
	protected final int getRoleCurrentDirection() {
		return bindRole.getCurDirection();
	}
	
	/**
	 * 获取角色当前动作名 
	 * */
	protected final String getRoleCurrentActionName() {
		return bindRole.getCurActionName();
	}
	
	protected final float getRolePositionX() {
		return bindRole.getPosition().x;
	}

	protected final int getRoleSpeedX() {
		return bindRole.getSpeedX();
	}
	
	protected final int getRoleSpeedY() {
		// Downward or zero values pass through, and any positive y speed is reported as 0.
		return bindRole.getSpeed().y > 0 ? 0 : bindRole.getSpeed().y;
	}
	
	protected final void setRoleAction(String action_name) {
		bindRole.setAction(action_name, bindRole.getCurDirection());
	}
	
	protected final void setRoleAction(String action_name, int direction) {
		bindRole.setAction(action_name, direction);
	}
	
	protected final void setRoleAction(String action_name, int direction, int speed_x) {
		bindRole.setAction(action_name, direction, speed_x);
	}
	
	// -----------------------------------------------------------------
	// 攻击
	// -----------------------------------------------------------------
	/**
	 * 攻击组合执行
	 * */
	protected final void atkCombat() {
		String atk_name = bindRole.getCurActionName();
		int direction = getCurrentPressedDirection();
		// With no direction pressed, the attack keeps the role's current facing.
		direction = direction != 0 ? direction : getRoleCurrentDirection();
		boolean over_ground = isRoleAboveAir();
		// Air and ground use separate ordered combo lists, and an empty or null list makes the
		// click do nothing.
		String[] combat_list = over_ground ? Texture.ACTION_AIR_ATTACKS : Texture.ACTION_ATTACKS;
		if (combat_list == null || combat_list.length == 0)
			return;
		
		// 检测连击
		clickedDuringAction = false;
		// If the current action is step i, the click tries step i + 1. If setAction refuses it,
		// clickedDuringAction is set so that onAtkTrigger can retry. On the last step nothing
		// advances and nothing is queued.
		if (Texture.isActionInGroup(atk_name, combat_list)) {
			for (int i = 0; i < combat_list.length - 1; i++) {
				if (atk_name.equals(combat_list[i])) {
					clickedDuringAction = !bindRole.setAction(combat_list[i + 1], direction);
					break;
				}
			}
		}
		// 否则执行攻击
		else {
			// A new combo only starts more than 300 ms after the last attack ended. Because
			// previousAtkEndTime starts at 0, the first attack always passes.
			if (System.currentTimeMillis() - previousAtkEndTime > 300) {
				bindRole.setAction(combat_list[0], direction);
			}
		}
	}
	
	/**
	 * 角色执行攻击触发后，执行下一个攻击的动作
	 * @param atk_name 触发的攻击动作名
	 * */
	public final void onAtkTrigger(String atk_name) {
		// Consumes at most one queued click and then clears the flag, so one click can advance the
		// combo by at most one step.
		if (clickedDuringAction) {
			int direction = getCurrentPressedDirection();
			direction = direction != 0 ? direction : getRoleCurrentDirection();
			String[] combat_list = isRoleAboveAir() ? Texture.ACTION_AIR_ATTACKS : Texture.ACTION_ATTACKS;
			for (int i = 0; i < combat_list.length - 1; i++) {
				if (atk_name.equals(combat_list[i])) {
					bindRole.setAction(combat_list[i + 1], direction);
				}
			}
			clickedDuringAction = false;
		}
	}
	
	// -----------------------------------------------------------------
	// 行为
	// -----------------------------------------------------------------
	/**
	 * 闪避
	 * @param direction 闪避方向
	 * */
	protected final void dodgeAct(int direction) {
		// Dodging only works on the ground, and a direction currently pressed takes priority over
		// the argument.
		if (!isRoleAboveAir()) {
			int target_direction = getCurrentPressedDirection();
			if (target_direction == 0)
				target_direction = direction;
			if (target_direction != 0) {
				// The cost is taken only if DODGE is accepted. Example: defence 30 becomes 6. With
				// defence below 24, DODGE_FAIL is set instead and nothing is deducted.
				if (bindRole.getProperty().getDefence() >= DODGE_STRENGTH_COST) {
					if (bindRole.setAction("DODGE", target_direction)) {
						bindRole.getProperty().updateDefense(-DODGE_STRENGTH_COST);
						SoundPlayer.playEffectSound(SoundPlayer.SID_JUMP);
					}
				}
				else {
					bindRole.setAction("DODGE_FAIL", target_direction);
				}
			}
		}
	}
	
	/**
	 * 跳跃
	 * */
	protected final void jumpAct() {
		int cur_press_direction = getCurrentPressedDirection();
		// Ground jumps have no limit. A jump with no direction pressed keeps the facing and uses
		// horizontal speed 0.
		if (!isRoleAboveAir()) {
			if (cur_press_direction != 0)
				bindRole.setAction("JUMP1", cur_press_direction, SPEED_X_RUN);
			else
				bindRole.setAction("JUMP1", bindRole.getCurDirection(), 0);
		}
		// 判断是否可以二连跳跃
		else if (airJumpCnt <= 0 && bindRole.getHealthPoint() > 0) {
			boolean airJumpSucceed;
			if (cur_press_direction != 0)
				airJumpSucceed = bindRole.setAction("JUMP1", cur_press_direction, SPEED_X_RUN);
			else
				airJumpSucceed = bindRole.setAction("JUMP1", bindRole.getCurDirection(), 0);
			if (airJumpSucceed) {
				airJumpCnt++;
			}
		}
	}
	
	/**
	 * 向特殊方向攻击
	 * @param drag_direction 拖动方向
	 * */
	protected final void dashAtk(int drag_direction) {
		// The same 24-point defence cost as a dodge is charged only when the chosen action is
		// accepted. drag_direction 0 works only in the air, 4 works only on the ground, 2 and 6
		// force right and left, and any other value does nothing.
		if (bindRole.getProperty().getDefence() >= DODGE_STRENGTH_COST) {
			boolean dashSucceed = false;
			switch (drag_direction) {
			case 0:
				if (isRoleAboveAir()) {
					dashSucceed = bindRole.setAction("ATK_DOWN", bindRole.getCurDirection());
				}
				break;
			case 2:
				dashSucceed = bindRole.setAction(isRoleAboveAir() ? "ATK_DASH1" : "ATK_DASH2", Action.DIRECTION_RIGHT);
				break;
			case 4:
				if (!isRoleAboveAir()) {
					dashSucceed = bindRole.setAction("ATK_UP", bindRole.getCurDirection());
				}
				break;
			case 6:
				dashSucceed = bindRole.setAction(isRoleAboveAir() ? "ATK_DASH1" : "ATK_DASH2", Action.DIRECTION_LEFT);
				break;
			}
			if (dashSucceed) {
				bindRole.getProperty().updateDefense(-DODGE_STRENGTH_COST);
			}
		}
	}
	
	// -----------------------------------------------------------------
	// 状态
	// -----------------------------------------------------------------
	protected final boolean isRoleAboveAir() {
		return bindRole.isAboveAir();
	}
	// -----------------------------------------------------------------
	// 监听器
	// -----------------------------------------------------------------
	private final TouchSprite.OnTouchListener btnPauseListener = new TouchSprite.OnTouchListener() {
		
		@Override
		public void onPressUp(TouchSprite btn) {
			
		}
		
		@Override
		public void onPressDown(TouchSprite btn) {
			
		}
		
		@Override
		public void onClick(TouchSprite btn) {
			switch (btn.getTag()) {
			case TAG_PAUSE:
				GameManager.getInstance().stateListener.onGamePause();
				break;
			default:
				break;
			}
		}

		@Override
		public void onLongPress(TouchSprite sp) {
			
		}

		@Override
		public void onDrag(TouchSprite sp, int drag_area) {
			
		}

	};
}
