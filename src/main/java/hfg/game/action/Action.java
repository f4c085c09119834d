/*
 * Base class for one animated action of a sprite. It keeps a list of frame names, looked up under
 * role_name in TextureCache on every call, and steps through them one tick at a time. It moves the
 * body position each tick, draws the current frame flipped and scaled around that frame's centre,
 * and reports trigger frames to an ActionListener. Playback state is cur_frame plus frame_step,
 * the number of ticks spent on the current frame. Subclasses decide whether playback loops,
 * whether the body snaps to the ground and which new actions may interrupt, and some read in
 * update or drawToSprite what they stored in adjustSpritePosition.
 */
package hfg.game.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import hfg.game.content.TextureCache;
import hfg.game.content.TextureFrame;

public abstract class Action {
	
	/**
	 * Direction values serve as sign multipliers: offsets and speed_x are multiplied by them, and
	 * a left-facing draw uses a negative x scale to mirror the bitmap.
	 */
	public static final int DIRECTION_LEFT = -1;
	public static final int DIRECTION_RIGHT = 1;
	
	/**
	 * Air subclasses add this to speed_y once per update; y grows downward, so a rise starts
	 * negative and a fall grows positive.
	 */
	protected static final int GRAVITY = 4;
	
	protected final String role_name;
	
	protected final String name;
	
	protected String next_action; // 动作结束后的转换动作
	
	protected final int slash;
	
	protected int damage;
	
	/**
	 * speed_x is relative to facing: adjustSpritePosition multiplies it by direction, so a
	 * positive value moves the body forward. speed_y is applied unchanged.
	 */
	protected int speed_x;
	protected int speed_y;
	
	/** 调整贴图时的x轴偏移量 */
	private int offset_x;
	
	/** 触发动作！ 与effect配合 */
	protected int trigger;
	protected String trigger_effect;
	
	protected ActionListener actionListener;
	
	/** 玩家面向 */
	protected int direction = DIRECTION_RIGHT;
	
	/**
	 * frame_step is compared against the current TextureFrame's frame_keep to decide when
	 * cur_frame advances.
	 */
	protected int cur_frame;
	protected int frame_step;
	
	/**
	 * Each entry is a frame name resolved under role_name. A null or empty array makes the
	 * per-tick methods return at once.
	 */
	protected final String[] frames;
	
	/**
	 * Reused for every draw and cleared with reset before each use.
	 */
	private Matrix matrix = new Matrix();
	
	public Action(String role_name, String action_name, int damage, int slash, String[] frames) {
		this.role_name = role_name;
		this.name = action_name;
		this.damage = damage;
		this.slash = slash;
		this.frames = frames;
	}

	public final void setOffset_x(int offset_x) {
		this.offset_x = offset_x;
	}

	public final void setTrigger(int trigger) {
		this.trigger = trigger;
	}

	public final void setTrigger_effect(String trigger_effect) {
		this.trigger_effect = trigger_effect;
	}

	public final void setNext_action(String next_action) {
		this.next_action = next_action;
	}

	public final String getName() {
		return this.name;
	}
	
	public final int getSlash() {
		return slash;
	}

	public final int getDamage() {
		return damage;
	}

	public final void setDamage(int new_damage) {
		this.damage = new_damage;
	}

	public final int getSpeed_x() {
		return speed_x;
	}
	
	public final void setSpeed_x(int speed_x) {
		this.speed_x = speed_x;
	}

	public final int getSpeed_y() {
		return speed_y;
	}

	public final void setSpeed_y(int speed_y) {
		this.speed_y = speed_y;
	}
	
	public final int getDirection() {
		return direction;
	}

	/** 设置动作方向 */
	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/** 重置到第一帧 */
	public final void reset() {
		cur_frame = 0;
		frame_step = 0;
	}
	
	/**
	 * Moves body_position in place. The one-off offset_x shift applies only while cur_frame and
	 * frame_step are both 0, so a looping action applies it again each time update wraps to frame
	 * 0. For example, direction -1 and offset_x 10 shift x by -10 on that tick.
	 */
	public void adjustSpritePosition(PointF body_position, float scale) {
		if(frames == null || frames.length == 0) {
			return;
		}
		
		// 如需要，调整初始位置x轴位置
		if(cur_frame == 0 && frame_step == 0 && offset_x > 0) {
			body_position.offset(direction * offset_x, 0);
		}
		
		// 位置调整
		body_position.offset(direction * speed_x, speed_y);
		
		// 落地的动作，贴合地面
		if(isLandConstraint() && getCurrentFrameLandY() > 0) {
			// Places the frame's land row on the stage land line. With land Y 400, land_y 90,
			// center_y 50 and scale 2, y becomes 400 - 80 = 320. A frame whose land_y is 0 keeps
			// the y it was just moved to.
			body_position.y = TextureCache.getInstance().getStageLandY() 
					- (getCurrentFrameLandY() - getCurrentFrameCenterY()) * scale;
		}
	}
	
	/**
	 * With frame_keep 3, frame_step goes 1, 2, 3, and on reaching 3 the action moves to the next
	 * frame with frame_step back at 0. A missing texture frame counts as keep 2.
	 */
	public void update() {
		if(frames == null || frames.length == 0) {
			return;
		}
		
		frame_step++;
		
		if(frame_step >= getCurrentFrameKeep()) {
			
			cur_frame++;
			
			if(cur_frame >= frames.length) {
				if(isRepeat()) {
					cur_frame = 0;
					frame_step = 0;
				} else {
					// A non-repeating action stays on its last frame. frame_step is not reset
					// here, so it keeps growing, and isLastFrame stays true.
					cur_frame = Math.min(cur_frame, frames.length - 1);
				}
			} else {
				frame_step = 0;
			}
			
		}
	}
	
	public final boolean isLastFrame() {
		// True from the last frame's final step onward. If the texture frame is missing, it is
		// logged and treated as finished so the action can still end; so is an action with no frames.
		if(frames == null || frames.length == 0) {
			return true;
		}
		if(cur_frame >= frames.length - 1) {
			TextureFrame tf = getCurTextureFrame();
			if(tf != null) {
				return frame_step >= tf.getFrame_keep() - 1;
			} else {
				Log.e("HFG", "frame " + cur_frame + " " + frames[cur_frame] + " in " + name + " is null");
				return true;
			}
		} else {
			return false;
		}
	}
	
	public void drawToSprite(Canvas canvas, float scale, PointF body_position, Rect camera_rect) {
		if(frames == null || frames.length == 0) {
			return;
		}
		
		// 检测动作帧是否在摄影机内
		if(inCameraRect(body_position, scale, camera_rect)) {
			// tf is non-null here, because inCameraRect returns false when there is no texture
			// frame.
			TextureFrame tf = getCurTextureFrame();
			Bitmap b = tf.getFrameImg();
			if(b == null) {
				return;
			}
			matrix.reset();
			
			// 左右翻转及缩放
			if(scale != 1.0f || direction != Action.DIRECTION_RIGHT) {
				matrix.setScale(direction * scale, scale);
			}
			
			// 放缩后的实际的偏移量
			float trans_x = body_position.x - camera_rect.left - direction * scale * tf.getCenter_x();
			float trans_y = body_position.y - camera_rect.top - tf.getCenter_y() * scale;
			
			// 根据实际的中心点设置当前的位移矩阵
			matrix.postTranslate(trans_x, trans_y);
			
			canvas.drawBitmap(b, matrix, null);
		}
		
		// 触发动作！
		if(trigger > 0
				&& cur_frame == trigger
				&& frame_step == 0
				&& actionListener != null) {
			actionListener.onActionTrigger(this, trigger_effect);
		}
	}
	
	public final boolean inCameraRect(PointF body_position, float scale, Rect camera_rect) {
		boolean inRect = false;
		
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			inRect = tf.inCameraRect(body_position, scale, new RectF(camera_rect), direction);
		}
		
		return inRect;
	}
	
	/**
	 * Unlike the effect rect, the body rect is computed without direction. Returns null when there
	 * is no frame.
	 */
	public final RectF getCurBodyRect(float scale, PointF body_position) {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getBody_rect(body_position, scale);
		}
		return null;
	}
	
	/**
	 * Subclasses use this to refuse interruption while the current frame defines an effect rect.
	 */
	public final boolean isEffecting() {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getEffect_rect() != null;
		}
		return false;
	}
	
	public final RectF getCurEffectRect(float scale, PointF body_position) {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getEffect_rect(body_position, scale, direction);
		}
		return null;
	}
	
	/**
	 * With no texture frame, the body's own y serves as the top.
	 */
	public final float getCurFrameTopInScene(float scale, PointF body_position) {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getFrameTopInScene(body_position, scale);
		}
		return body_position.y;
	}
	
	/** 当前帧的落地y坐标，无帧时为0 */
	protected final int getCurrentFrameLandY() {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getLand_y();
		}
		return 0;
	}
	
	/** 当前帧的中心点y坐标，无帧时为0 */
	protected final int getCurrentFrameCenterY() {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getCenter_y();
		}
		return 0;
	}
	
	protected final int getCurrentFrameKeep() {
		TextureFrame tf = getCurTextureFrame();
		if(tf != null) {
			return tf.getFrame_keep();
		}
		return 2;
	}
	
	protected final TextureFrame getCurTextureFrame() {
		if(frames != null && frames.length != 0) {
			// Clamps the index into range. With 5 frames, cur_frame 7 reads frame 4 and -1 reads
			// frame 0.
			int valid_index = Math.min(frames.length - 1, Math.max(0, cur_frame)); // 防止越界
			return TextureCache.getInstance().getTextureFrame(role_name, frames[valid_index]);
		} else {
			return null;
		}
	}
	
	/**
	 * 当前动作可中断
	 */
	public abstract boolean isBreakAble(Action new_action);
	
	/**
	 * When true, adjustSpritePosition snaps y to the ground for frames with a positive land_y.
	 */
	public abstract boolean isLandConstraint();
	
	/**
	 * 是否循环播放
	 */
	protected abstract boolean isRepeat();
	
}
