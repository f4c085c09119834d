/*
 * Keeps one battle scene, made of a stage background, one player and a list of effect animations,
 * and renders it each frame into an offscreen RGB_565 bitmap the size of the window. That bitmap
 * is then drawn onto the caller's canvas through a uniform scale matrix. The main loop calls
 * update and then draw, and every public method is synchronized on the layer, so setters cannot
 * interleave with a frame. Effects ask to be removed through the shared listener, which only
 * queues them, and draw purges that queue after the frame is drawn.
 */
package hfg.game.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import hfg.game.stage.StageMap;

import java.util.ArrayList;

/**
 * 道场是实际的战斗场景, 此类维护并绘制战斗场景
 * */
public final class DojoLayer {
	
	// 游戏界面中的战斗场景
	private final Bitmap bitmap;
	private final Matrix matrix;
	private final Rect camera_rect;
	private int scene_width;
	
	// 每个场景有一个背景图
	private StageMap stageMap;
	
	// 玩家参与到场景中
	private RolePlayer player;
	
	// 各种效果
	private ArrayList<SpriteEffect> effects = new ArrayList<SpriteEffect>();
	/**
	 * Removal queue filled by the listener and drained at the end of draw.
	 */
	private ArrayList<SpriteEffect> effectsDel = new ArrayList<SpriteEffect>();
	
	// 侦听器, 当有角色和效果的增加删除时的消息接收者
	private SceneListener sceneListener = new SceneListener() {
		@Override
		public void removeEnemy(Role enemy) {}
		@Override
		public void addEffect(SpriteEffect effect) {}
		@Override
		public void removeEffect(SpriteEffect effect) {
			// Only queues the effect, so the effects list is not changed while update or draw is
			// looping over it.
			effectsDel.add(effect);
		}
		@Override
		public void addDart(SpriteEffect dart) {}
		@Override
		public void removeDart(SpriteEffect dart) {}
		@Override
		public void removeItem(SpriteEffect item) {}
	};

	/**
	 * 当窗口像素的尺寸和镜头逻辑尺寸不一致时,需要给出合适的scale值将窗口填满
	 * 
	 * @param window_width 窗口的像素宽度
	 * @param window_height 窗口的像素高度
	 * @param scale_times 放大的倍数
	 * */
	public DojoLayer(int window_width, int window_height, float scale_times) {
		bitmap = Bitmap.createBitmap(window_width, window_height, Bitmap.Config.RGB_565);
		matrix = new Matrix();
		matrix.postScale(scale_times, scale_times);
		camera_rect = new Rect(0, 0, window_width, window_height);
		// Starts at the window width; setStageMap can only widen it.
		scene_width = window_width;
	}
	
	/**
	 * 游戏主循环调用, 内部更新场景中的所有角色
	 * */
	public synchronized void update() {
		if (player != null) {
			player.update(scene_width);
		}
		if (effects != null && effects.size() > 0) {
			for (SpriteEffect effect : effects) {
				effect.update(scene_width);
			}
		}
	}
	
	/**
	 * 游戏主循环调用, 内部绘制场景的所有图像
	 * */
	public synchronized void draw(Canvas canvas) {
		bitmap.eraseColor(Color.BLACK);
		// Sprites draw into the bitmap in unscaled camera coordinates; scaling is applied once
		// when the bitmap is copied to the screen.
		Canvas c = new Canvas(bitmap);
		if (stageMap != null) {
			stageMap.drawBackground(c, camera_rect);
		}
		if (player != null) {
			player.draw(c, camera_rect);
		}
		if (effects != null && effects.size() > 0) {
			for (Sprite sp : effects) {
				sp.draw(c, camera_rect);
			}
		}
		canvas.drawBitmap(bitmap, matrix, null);
		// An effect queued for removal during this frame's update is still drawn once before it is
		// taken out here.
		if (!effectsDel.isEmpty()) {
			effects.removeAll(effectsDel);
			effectsDel.clear();
		}
	}
	
	/**
	 * 设定一个舞台背景图
	 * 	 
	 * @param stageMap 场景管理器
	 * */
	public synchronized void setStageMap(StageMap stageMap) {
		this.stageMap = stageMap;
		if (stageMap != null) {
			// Takes the wider of the two, e.g. window 480 and map 1200 gives 1200, while a
			// 300-wide map leaves 480.
			scene_width = Math.max(scene_width, stageMap.getWidth());
		}
	}
	
	/**
	 * 设置一个游戏玩家
	 * */
	public synchronized void setPlayer(RolePlayer player) {
		this.player = player;
		// The player shares the layer's listener, so effects it asks to remove are queued here.
		this.player.setSceneListener(sceneListener);
	}
	
	/**
	 * 在玩家处播放一段效果动画,播放完毕后自动消失
	 * 
	 * @param action_name 动画名称
	 * */
	public synchronized void addEffect(String action_name) {
    	// setPlayer must have been called first, because the effect is placed at the player's
    	// current position.
    	SpriteEffect effect = new SpriteEffect(player.getPosition(),  action_name);
    	if (effect != null) {
    		// An empty list restarts ids at 0, e.g. after every effect has been purged; otherwise
    		// a last id of 4 gives 5.
    		if (effects.isEmpty()) {
    			effect.setId(0);
    		} else {
    			// 新效果的id为最后一个效果的id加1
    			effect.setId(effects.get(effects.size()-1).getId()+1);
    		}
    		effect.setSceneListener(sceneListener);
    		effects.add(effect);
    	}
    }
}
