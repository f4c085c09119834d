/*
 * A falling action whose phase string splits frames into an airborne part (phase 0) and a landing
 * part (phase 1). While airborne and above ground, update advances frames no further than the last
 * frame of phase 0 and accelerates speed_y by GRAVITY up to a cap set by name. Once
 * adjustSpritePosition measures the land distance as 0 or less, update stops the fall, jumps to
 * the first frame of phase 1 and plays the landing sound. From then on, normal one-shot playback
 * and ground snapping apply. With no phase it plays like a plain one-shot action, and drawToSprite
 * ends it on the last frame.
 */
package hfg.game.action;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import hfg.game.audio.SoundPlayer;
import hfg.game.content.Texture;
import hfg.game.content.TextureCache;

/**
 * 空中落地相关动作
 */
public final class ActionAirFall extends Action implements Cloneable {
	
	/**
	 * Set by adjustSpritePosition. Its default is 0, so an update before the first measurement
	 * takes the landing branch.
	 */
	private int land_distance;
	
	/** 各阶段的帧序号，阶段以";"分隔，帧以","分隔 */
	private String phase;
	
	public ActionAirFall(String role_name, String name, int damage, int slash, String[] frames) {
		super(role_name, name, damage, slash, frames);
	}

	@Override
	public Object clone() {
		ActionAirFall action = null;
		try {
			action = (ActionAirFall) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return action;
	}
	
	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	@Override
	protected boolean isRepeat() {
		return false;
	}

	@Override
	public boolean isLandConstraint() {
		// 到第1阶段后贴合地面
		return inPhase(1, cur_frame);
	}
	
	@Override
	public void adjustSpritePosition(PointF body_position, float scale) {
		super.adjustSpritePosition(body_position, scale);
		land_distance = getDistanceFromLand(body_position, scale);
	}
	
	@Override
	public void update() {
		if(frames == null || frames.length == 0) {
			return;
		}

		if(phase == null) {
			super.update();
			return;
		}
		
		// 当前在浮空动作阶段
		if(inPhase(0, cur_frame)) {
			// With phase "0,1,2;3,4", the fall holds on frame 2 once it gets there and stays until
			// the ground is reached.
			if(land_distance > 0) {
				frame_step++;
				if(frame_step >= getCurrentFrameKeep()) {
					frame_step = 0;
					cur_frame++;
					cur_frame = Math.min(cur_frame, getPhaseLastFrame(0));
				}
				
				// 下落速度逐渐增加
				speed_y += GRAVITY;
				
				// 按动作限制最大下落速度
				if(name.equals("ATK_DOWN")) {
					// Speed rises 4, 8, 12 and so on. HIT_FALL reaches its cap of 16 after four
					// airborne ticks, and ATK_DOWN reaches 32 after eight.
					speed_y = Math.min(speed_y, 32);
				} else if(name.equals("HIT_FALL")) {
					speed_y = Math.min(speed_y, 16);
				} else {
					speed_y = Math.min(speed_y, 24);
				}
				
			} else {
				// 落地
				speed_y = 0;
				
				// 跳到落地阶段的第一帧
				cur_frame = Math.max(cur_frame, getPhaseFirstFrame(1));
				
				frame_step = 0;
				SoundPlayer.playEffectSound(SoundPlayer.SID_LAND);
			}
		} else {
			super.update();
		}
	}

	@Override
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		super.drawToSprite(canvas, scale, body_position, camera_rect);
		
		if(actionListener!= null && isLastFrame()) {
			actionListener.onActionEnd(this, next_action);
		}
	}

	@Override
	public boolean isBreakAble(Action new_action) {
		// 没有phase时总可被打断
		if(phase != null) {
			// The checks run in order, so BOMB and HIT_FALL are decided by name even on effect
			// frames, and ATK_DOWN is refused only after the effect check.
			String new_act_name = new_action.name;
			
			if(name.equals("BOMB")) {
				return new_act_name.equals("EXPLORE");
			} else if(name.equals("HIT_FALL")) {
				return Texture.isActionInGroup(new_act_name, "JUMP1", "HIT_AIR", "HIT_RISE");
			} else if(isEffecting()) {
				return false; 
			} else if(name.equals("ATK_DOWN")){
				return false;
			} else if(inPhase(0, cur_frame)) { // 浮空阶段只能被空中动作打断
				return new_action instanceof ActionAirFall
						|| new_action instanceof ActionAirRise
						|| new_action instanceof ActionAirStay;
			} else { // 落地阶段可被地面动作或HIT_RISE打断
				return new_action instanceof ActionLandOnce
						|| new_action instanceof ActionLandDead
						|| new_act_name.equals("HIT_RISE");
			}
		}
		return true;
	}
	
	private int getDistanceFromLand(PointF body_position, float scale) {
		if(frames != null && frames.length != 0) {
			float bottom_y = body_position.y + (getCurrentFrameLandY() - getCurrentFrameCenterY()) * scale;
			return (int) (TextureCache.getInstance().getStageLandY() - bottom_y);
		}
		return 0;
	}
	
	/**
	 * 是否在动作第phase_index阶段
	 */
	private boolean inPhase(int phase_index, int frame) {
		if(phase != null) {
			String[] phase_arr = phase.split(";");
			if(phase_arr != null && phase_arr.length > phase_index) {
				if(phase_arr[phase_index].startsWith(frame + ",")
						|| phase_arr[phase_index].contains("," + frame + ",")
						|| phase_arr[phase_index].endsWith("," + frame)
						|| phase_arr[phase_index].equals("" + frame)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 第x阶段的最后一帧
	 */
	private int getPhaseLastFrame(int phase_index) {
		// Expects phase to be non-null, which update guarantees. A phase index beyond the string
		// gives 0, and a token that is not numeric throws NumberFormatException.
		String[] phase_arr = phase.split(";");
		if(phase_arr != null && phase_arr.length > phase_index) {
			String[] frame_arr = phase_arr[phase_index].split(",");
			if(frame_arr != null && frame_arr.length != 0) {
				return Integer.parseInt(frame_arr[frame_arr.length - 1]);
			} else {
				return frames.length - 1;
			}
		}
		return 0;
	}
	
	/**
	 * 第x阶段的第一帧
	 */
	private int getPhaseFirstFrame(int phase_index) {
		// Same parsing as getPhaseLastFrame, but it takes the first token of the phase.
		String[] phase_arr = phase.split(";");
		if(phase_arr != null && phase_arr.length > phase_index) {
			String[] frame_arr = phase_arr[phase_index].split(",");
			if(frame_arr != null && frame_arr.length != 0) {
				return Integer.parseInt(frame_arr[0]);
			}
		}
		return 0;
	}

}
