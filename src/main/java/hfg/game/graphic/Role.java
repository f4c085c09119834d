/*
 * Base for fighting characters. It holds health and defence in a RoleProperty, draws a shadow on
 * the stage's land line and a one-shot bleeding animation while dying, and resolves incoming hits.
 * hitBy reads the attacker's damage and slash type, then either spends defence if the role is
 * blocking, or picks a hurt action (HIT, HIT_AIR, HIT_RISE or the subclass's death action),
 * applies the damage, spawns effects through the scene listener and plays sounds. A history string
 * of attacker id, name and action keeps one attack from landing twice; setAction clears it once
 * the role leaves a hit state.
 */
package hfg.game.graphic;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import hfg.game.action.Action;
import hfg.game.audio.SoundPlayer;
import hfg.game.content.Texture;
import hfg.game.content.TextureCache;

import java.util.ArrayList;

/**
 * 描述一个动作角色,包括角色的行为和属性。
 *  
 * */
public abstract class Role extends Sprite {
	
	/**
	 * 角色的几个属性,包括HP和STR
	 * */
	protected final RoleProperty property;

	/**
	 * 是否显示血迹
	 * */
	private boolean showBlood = true;
	
	/**
	 * 角色下方的影子图标
	 * */
	private final PointF shadowPosition;
	/**
	 * Fetched once in the constructor; draw skips it when the cache returned null.
	 */
	private final Action shadow;
	/**
	 * Set to null after its last frame so it plays once; setShowBlood(true) loads it again.
	 */
	private Action dieBleed;
	
	/**
	 * 记录已经对本角色造成伤害的攻击
	 * */
	private String damagedAtkHistory;
	
	// 构造方法
	public Role(String name) {
		super(name);
		property = new RoleProperty();
		shadowPosition = new PointF();
		shadow = TextureCache.getInstance().getAction("effect", "SHADOW", Action.DIRECTION_RIGHT);
		dieBleed = TextureCache.getInstance().getAction("effect", "BLEED2", Action.DIRECTION_RIGHT);
		damagedAtkHistory = "";
	}
	
	/**
	 * 初始化最大生命值
	 * 
	 * @param hp 最大血量值
	 * */
	public final void initHp(int hp) {
		// Ceiling first, then current health, so the role starts full.
		property.setHealth_ceiling(hp);
		property.setHealth(hp);
	}
	
	/**
	 * 初始化最大防御值
	 * 
	 * @param defence 最大防御值
	 * */
	public final void initDefence(int defence) {
		property.setDefence_ceiling(defence);
		property.setDefence(defence);
	}
	
	/**
	 * 游戏主循环调用, 目的是更新角色的状态和其他角色之间交互
	 * 
	 * @param sceneWidth 场景的宽度
	 * */
	void update(int sceneWidth, ArrayList<SpriteEffect> items, ArrayList<SpriteEffect> darts) {}
	
	/**
	 * 和碰撞相关, 更新角色的目标角色
	 * 
	 * @param target 角色追踪的目标
	 * */
	void bindTarget(Role target) {}
	
	/**
	 * 游戏主循环调用, 目的是更新角色的状态和其他角色之间交互
	 * 
	 * @param sceneWidth 场景的宽度
	 * @param targetAtkRect 目标攻击矩阵
	 * @param darts 飞镖
	 * */
	void update(int sceneWidth, RectF targetAtkRect, ArrayList<SpriteEffect> darts) {}

	/**
	 * 改变动作(动作的变化相应了角色的行为变化,同时加入了动作前的准备)
	 * */
	@Override
	protected synchronized boolean setAction(Action newAction) {
		
		// Captured before super.setAction replaces the action, because the hit-state check below
		// needs the old name.
		String previousAct = getCurActionName();
		
		// 角色状态的检查
		boolean actionChangeSucceed = super.setAction(newAction);
		
		// Sounds and the history reset happen only when the sprite accepted the new action.
		if (actionChangeSucceed) {
			
			String newActName = newAction.getName();
			
			// 脱离hit状态
			if (inHitState(previousAct) && !inHitState(newActName)) {
				// Once the role recovers, e.g. from HIT to STAND, the same attacker's same action
				// can hurt it again.
				damagedAtkHistory = "";
			}
			
			// 播放攻击时挥舞刀剑或空手的声效,在action改变时直接播放
			if (newActName.contains("ATK") || newActName.contains("SLASH")) {
				// Names containing ATK or SLASH that belong to the ground or air attack groups
				// play one swing sound, and any other such name plays the second swing sound.
				if (Texture.isActionInGroup(newActName, Texture.ACTION_ATTACKS) 
						|| Texture.isActionInGroup(newActName, Texture.ACTION_AIR_ATTACKS)) {
					SoundPlayer.playEffectSound(SoundPlayer.SID_SWING1);
				} else {
					SoundPlayer.playEffectSound(SoundPlayer.SID_SWING2);
				}
			} else if (newActName.equals("JUMP1")) {
				SoundPlayer.playEffectSound(SoundPlayer.SID_JUMP);
			} else if (Texture.isActionInGroup(newActName, "DEAD", "DIE")) {
				SoundPlayer.playEffectSound(SoundPlayer.SID_DIE);
			} 
		}
		return actionChangeSucceed;
	}
	
	/**
	 * 每一个role都调用draw
	 * */
	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		// 影子
		shadowPosition.set(position.x, TextureCache.getInstance().getStageLandY());
		if (shadow != null) {
			shadow.drawToSprite(canvas, this.scale, shadowPosition, camera_rect);
		}
		// The shadow is drawn before the sprite so it appears beneath it.
		super.draw(canvas, camera_rect);
		// 死亡滴血动画
		if (showBlood && getCurActionName().equals("DIE") && dieBleed != null) {
			// Keeps the bleed facing the same way as the dying role.
			if (dieBleed.getDirection() != getCurDirection()) {
				dieBleed.setDirection(getCurDirection());
			}
			dieBleed.drawToSprite(canvas, this.scale, this.position, camera_rect);
			// The bleed advances one frame per draw call, not in update.
			dieBleed.update();
			if (dieBleed.isLastFrame()) {
				// Dropping it stops any replay; it stays null until setShowBlood(true).
				dieBleed = null;
			}
		}
	}
	
	/**
	 * 设置动作发起时要不要显示血迹
	 * */
	protected final void setShowBlood(boolean showBlood) {
		this.showBlood = showBlood;
		// Turning blood off also discards a bleed animation that may be half played.
		if (!this.showBlood) {
			this.dieBleed = null;
		} else {
			if (dieBleed == null) {
				dieBleed = TextureCache.getInstance().getAction("effect", "BLEED2", Action.DIRECTION_RIGHT);			
			}
		}
	}
	
	/**
	 * 当前动作是否处于生效状态
	 * */
	final boolean isEffecting() {
		return action != null && action.isEffecting();
	}
	
	/**
	 * 取得角色身上需要碰撞检测的碰撞矩阵
	 * 
	 * */
	final RectF getEffectRectangles() {
		// Null when there is no action or it is outside its effecting phase, so callers must
		// handle null.
		return (action == null || !action.isEffecting()) ? null :
				action.getCurEffectRect(scale, position);
	}
	
	/**
	 * 当前的角色是否已经被参数标定为受害者
	 * */
	final boolean isHurtingBy(Sprite attacker) {
		// The key has the form {id,name,action}, e.g. id 3, zombie1 and ATK1 give
		// {3,zombie1,ATK1}, and it is searched in the concatenated history.
		String hurtStr = "{"+attacker.getId()+","+
				attacker.getName()+","+
				attacker.getCurActionName()+"}";
		return damagedAtkHistory.contains(hurtStr);
	}

	/**
	 * 当自己受到攻击时会触发的操作,这里面会涉及到动作变化,血值变动,效果条件快照,声音播放等,
	 * 所以,一旦攻击成立,此方法会被调用
	 * */
	final synchronized void hitBy(Sprite attacker) {

		// 1.输入参数检查
		int damage = attacker.getCurActionDamage();
		// Zero or negative damage is ignored entirely: no action change, sound or effect.
		if (property == null || damage <= 0) {
			return;
		}
		// 2.数据收集和状态查询
		// 2.1 当前角色的状态名称
		String curActName = getCurActionName();
		// 2.2 伤害值和伤害方向
		int hit_type = attacker.getCurAction().getSlash();
		int direction = getCurDirection();
		
		String hurt_act_name;
		
		// 3.状态模拟和数据变化
		if (curActName.equals("BLOCK")) { // 如果原来是格挡状态
			// 如果攻击方向相同,反转本角色面朝的方向
			if (direction == attacker.getCurDirection()) {
				// When both face the same way, the blocker is turned around and BLOCK is restarted
				// in the new direction before defence is spent.
				direction = -direction;
				setAction("BLOCK", direction);
			}
			// 模拟角色数值
			operateDefence(direction, damage, hit_type);
			// 暂时令攻击者的damage=0
			attacker.getCurAction().setDamage(0);
			// 调整位置
			attackAdjustPosition(attacker, hit_type);
			// By here the attacker's action damage has been set to 0, so a repeated hitBy from the
			// same attack stops at the first check. Hit types of 10 and above pick the unarmed
			// block sound, and lower values pick the blade sound.
			int sid = hit_type>=10 ? SoundPlayer.SID_BLOCK_PUNCH : SoundPlayer.SID_BLOCK_BLADE;
			// 播放格挡声效
			SoundPlayer.playEffectSound(sid);
			// 受击后的其他事情
			onBlock();
			// 若攻击者是飞镖,销毁
			recycleDarts(attacker);
		} else { // 如果原来不是格挡状态
			// 这种情况下,需要根据伤害值再次判断要进入的状态
			int hurt_speed_x = 0;
			// Type 4 knocks the role down even in the air; the speed is the attacker's speed times
			// both facings, so its sign flips when the two facings differ.
			if (hit_type == 4) { // 大攻击则进入倒下状态
				hurt_act_name = "HIT_RISE";
				hurt_speed_x = attacker.getSpeedX() * attacker.getCurDirection() * direction;
			} else if (isAboveAir()) { // 空中受创
				hurt_act_name = "HIT_AIR";
				hurt_speed_x = getSpeedX(); //继续保持空中状态
			} else {	// 陆地受创
				// Survival needs health strictly above the damage, e.g. health 20 against damage
				// 20 takes the death action.
				if (property.getHealth() > damage) {
					// Types 11 and 5 throw the role back at speed -10, facing opposite to the
					// attacker's facing.
					if (hit_type == 11 || hit_type == 5) { // 倒地并向后移动
						hurt_act_name = "HIT_RISE";
						hurt_speed_x = -10;
						direction = -attacker.getCurDirection();
					} else {
						hurt_act_name = "HIT";
					}
				} else {
					// The subclass decides, e.g. the sam2 enemy returns HIT_RISE instead of DIE.
					hurt_act_name = onDieAction();
				}
			}
			// 碰撞之后进入受创状态的唯一记录标记
			String hurtStr = "{"+attacker.getId()+","+
					attacker.getName()+","+
					attacker.getCurActionName()+"}";
			// An attack already recorded only restarts the current hurt action, with no further
			// damage.
			if (damagedAtkHistory.contains(hurtStr)) {
				getCurAction().reset();	// 重置当前动作
			} else {
				// 5.状态设置&状态改变处理
				if (setAction(hurt_act_name, direction, hurt_speed_x)) { // 从设定状态到生效状态			
					damagedAtkHistory += hurtStr;
					// 数值使用
					property.updateHealth(-damage);
					// 播放效果
					postHurtEffect(true, attacker.getCurDirection(), hit_type);	
					// 播放声效
					if (hit_type >= 10) {
						SoundPlayer.playEffectSound(SoundPlayer.SID_PUNCH);
					} else if (hit_type == 5) {
						SoundPlayer.playEffectSound(SoundPlayer.SID_SLASH2);
					} else {
						SoundPlayer.playEffectSound(SoundPlayer.SID_SLASH1);
					}
					// 受击位置调整,注意：攻击者可以是effect,可以是角色(或英雄或敌人)			
					if (!(attacker instanceof SpriteEffect)) {
						attackAdjustPosition(attacker, hit_type);
					}
					// 受击后的其他事情
					onHit();
					// 若攻击者是飞镖,销毁
					recycleDarts(attacker);
				}
			}
		}
	}
	
	/**
	 * Reports 0 when there is no property object.
	 */
	public synchronized int getHealthPoint() {
		return property == null ? 0 : property.getHealth();
	}
	
	/**
	 * 取得角色属性类
	 * */
	public synchronized RoleProperty getProperty() {
		return this.property;
	}
	
	/**
	 * 此角色当前是否处于非地面空间,即跳跃或下落状态
	 * */
	public synchronized boolean isAboveAir() {
		return action != null && !action.isLandConstraint();
	}
	
	/**
	 * 取得角色头顶在场景中的位置,不在镜头内时返回null
	 * */
	public final synchronized PointF getRoleTopPosition(Rect camera_rect) {
		// Returns a new point on each call, or null when the current frame is outside the camera
		// rectangle.
		if (action != null && action.inCameraRect(position, scale, camera_rect)) {
			return new PointF(position.x, action.getCurFrameTopInScene(scale, position));
		}
		return null;
	}

	/**
	 * 受到飞镖的攻击后,飞镖要销毁
	 * */
	private final void recycleDarts(Sprite attacker) {
		if (attacker instanceof SpriteEffect) {
			// SpriteEffect attackers are removed from the scene unless their action is EXPLORE.
			if (!attacker.getCurActionName().equals("EXPLORE")) {
				sceneListener.removeDart((SpriteEffect)attacker);
			}
		}
	}
	
	/**
	 * 格挡时扣除防御值,防御值耗尽则进入破防状态
	 * */
	private final void operateDefence(int attack_direction, int attack_damage, int hit_type) {
		// Spends defence by the damage, e.g. defence 15 hit for 20 leaves -5 and enters BREAK with
		// no block effect.
		property.updateDefense(-attack_damage);
		if (property.getDefence() <= 0) {
			setAction("BREAK", attack_direction);
		} else {
			postBlockEffect(hit_type);
		}
	}
	
	/**
	 * 意味着角色受到攻击后的位置调整
	 * */
	private final void attackAdjustPosition(Sprite attacker, int hit_type) {
		// Only types below 10 other than 5 reposition. Example: attacker at x 100 facing positive,
		// role at 150, dx is -50; the product is negative and under 80, so the role moves to 100 +
		// 80 = 180.
		if (hit_type != 11 && hit_type != 5 && hit_type < 10) {
			float dx = attacker.getPosition().x - this.getPosition().x;
			int attacker_direction = attacker.getCurDirection();
			// 与攻击者距离过近时调整到距攻击者80的位置
			if (attacker_direction*dx < 0 && Math.abs(dx) < 80) {
				position.set(attacker.getPosition().x+(dx>0?-1:1)*80, position.y);
			}
		}
	}
	
	/**
	 * 播放受击特效
	 * */
	private final void postHurtEffect(boolean showSlash, int attacker_direction, int slash) {
		if (sceneListener != null) {
			// 火花和刀光效果
			if (showSlash) {
				SpriteEffect slash_effect = null;
				// 空手攻击的命中效果
				if (slash == 10 || slash == 11) {
					slash_effect = new SpriteEffect(position, attacker_direction, "HIT", 0, 0);
				} else {
					if (slash == 5) {
						slash_effect = new SpriteEffect(position, -attacker_direction, "SLASH_1", 0, 0);
					} else {
						switch (slash) {
						case 1:
							slash_effect = new SpriteEffect(position, attacker_direction, "SLASH_1", 0, 0);
							break;
						case 2:
							slash_effect = new SpriteEffect(position, -attacker_direction, "SLASH_1", 0, 0);
							break;
						case 3:
							slash_effect = new SpriteEffect(position, attacker_direction, "SLASH_2", 0, 0);
							break;
						case 4:
							slash_effect = new SpriteEffect(position, -attacker_direction, "SLASH_2", 0, 0);
							break;
						}
					}
				}
				sceneListener.addEffect(slash_effect);
			}
			// 血
			if (showBlood) {
				// Blood sprays opposite to the attacker's facing, 16 above the position; enemies
				// switch it off in their constructor.
				sceneListener.addEffect(new SpriteEffect(position, -attacker_direction, "BLEED0", 0, -16));
			}
		}
	}
	
	/**
	 * 播放格挡特效
	 * */
	private final void postBlockEffect(int hit_type) {
		if (sceneListener != null) {
			// Block sparks sit 28 ahead and 16 up: BLOCK2 for types of 10 and above, BLOCK0 for 1
			// to 9, and nothing for 0 or below.
			if (hit_type >= 10) {
				sceneListener.addEffect(new SpriteEffect(position, getCurDirection(), "BLOCK2", 28, -16));		
			} else if (hit_type > 0) {
				sceneListener.addEffect(new SpriteEffect(position, getCurDirection(), "BLOCK0", 28, -16));	
			}
		}
	}
	
	/**
	 * 是否处于受击状态,HIT_FALL不算
	 * */
	private final boolean inHitState(String action_name) {
		// HIT, HIT_AIR and HIT_RISE count as hit states, while HIT_FALL does not.
		return action_name.contains("HIT") && !action_name.equals("HIT_FALL");
	}
	
	/**
	 * 防御反转时,子类需要根据自己的动作进行调整
	 * */
	abstract void onDefenseReverse();
	
	/**
	 * 角色格挡时
	 * */
	abstract void onBlock();

	/**
	 * 子类决定自己的死亡动作,如DIE或HIT_RISE
	 * */
	abstract String onDieAction();

	/**
	 * 角色被打时
	 * */
	abstract void onHit();
}
