package hfg.game.content;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One animation frame: a cropped bitmap plus its anchors and boxes, all in source-image pixels.
 * Scene rectangles are derived per call from a position and a scale.
 */
public final class TextureFrame {
	//中心锚点，在原图中的坐标
	private final int center_x,center_y;
	//落脚锚点相对中心锚点Y轴上的偏移，以模型中心锚点为y轴原点向下偏移物体本身高度
	//落脚锚点确定,且没有对象的y轴坐标不得大于物体画面区域的高度
	private final int land_y;
	
	//动画每帧包含的game loop帧数,动画效果由fps控制
	private final int frame_keep;
	//物理碰撞检测区域,以中心锚点为原点
	//怪，主剧RPG身体碰撞区域
	private final Rect body_rect;
	//主剧RPG攻击区域
	private final Rect effect_rect;
	//每动画帧帧图片
	private final Bitmap frameImg;
	
	/**
	 * @param center_x
	 * @param center_y
	 * @param land_y
	 * @param frame_keep
	 * @param body_rect
	 * @param effect_rect
	 * @param frameImg
	 */
	public TextureFrame(int center_x, int center_y, int land_y, int frame_keep, Rect body_rect, Rect effect_rect, Bitmap frameImg) {
		this.center_x = center_x;
		this.center_y = center_y;
		this.land_y = land_y;
		this.frame_keep = frame_keep;
		this.body_rect = body_rect;
		this.effect_rect = effect_rect;
		this.frameImg = frameImg;
	}

	public void release(){
		if(frameImg!=null){
			// After recycle, the getters still return this bitmap, so release only once nothing
			// will draw or measure this frame again.
			frameImg.recycle();
		}
	}
	
	public final int getCenter_x() {
		return center_x;
	}

	public final int getCenter_y() {
		return center_y;
	}

	public final int getLand_y() {
		return land_y;
	}

	public final int getFrame_keep() {
		return frame_keep;
	}

	public final Rect getBody_rect() {
		return body_rect;
	}

	public final Rect getEffect_rect() {
		return effect_rect;
	}

	public final Bitmap getFrameImg() {
		return frameImg;
	}
	
	/**
	 * 以中心锚点设置在position中
	 * 判定该帧是否在照相机范围内
	 * @param position 锚点在Scene中坐标
	 * @param scale 缩放大小
	 * @param camera_rect 照相机在Scene中视图范围
	 * @param direction x轴方向
	 * @return 是否与照相机范围相交
	 */
	public boolean inCameraRect(PointF position, float scale, RectF camera_rect, int direction){
		boolean result = false;
		if(frameImg!=null){
			//算出锚点在这一帧中位置,软件编程中Y轴同样大数在下面
			float tp_x = position.x-(direction>0?center_x:frameImg.getWidth()-center_x)*scale;
			float tp_y = position.y-(center_y*scale);
			RectF frame_rect = new RectF(tp_x, tp_y, tp_x+frameImg.getWidth()*scale, tp_y+frameImg.getHeight()*scale);
			result = RectF.intersects(camera_rect, frame_rect);
		}
		return result;
	}
	/**
	 * @param position 锚点在Scene中坐标
	 * @param scale 缩放大小
	 * @return 以sprite中心为锚点的矩形范围
	 */
	public RectF getBody_rect(PointF position,float scale){
		RectF rectf = null;
		if(body_rect==null){
			rectf=null;
		} else {
			//物理碰撞用到的矩形范围,以锚点为原点。这里定义是在原图中的,所以以锚点为原点,算出box大小后缩放即可
			float _half_w = body_rect.width()*scale/2;
			float _half_h = body_rect.height()*scale/2;
			//取中心点,做中心偏移量
			rectf = new RectF(position.x-_half_w,position.y-_half_h,position.x+_half_w,position.y+_half_h);
		}
		return rectf;
	}

	/**
	 * 获得攻击矩形区域
	 * @param position
	 * @param scale
	 * @param direction x轴方向
	 * @return 在畫布上攻擊範圍
	 */
	public RectF getEffect_rect(PointF position,float scale, int direction) {
		RectF rectf = null;
		if(effect_rect==null){
			rectf = null;
		} else {
			//攻击碰撞用到的矩形范围
			rectf = new RectF(0.0f,0.0f,effect_rect.width()*scale,effect_rect.height()*scale);
			// This is placed from the image centre, not from center_x/center_y. frameImg must be
			// non-null whenever effect_rect is set.
			float y = position.y-(frameImg.getHeight()*scale/2)+effect_rect.top*scale;
			//以图片中心为基准，得到真实坐标
			if(direction>0){
				float x = position.x-(frameImg.getWidth()*scale/2)+effect_rect.left*scale;
				rectf.offsetTo(x,y);
			} else{
				//方向相反时以图片右边为基准镜像
				float x = position.x-(frameImg.getWidth()*scale/2)+(frameImg.getWidth()-effect_rect.right)*scale;
				rectf.offsetTo(x,y);
			}
		}
		return rectf;
	}

	/**
	 * 获得当前帧顶部在Scene中的y坐标
	 * @param position
	 * @param scale
	 * @return
	 */
	public float getFrameTopInScene(PointF position,float scale){
		// With no image, the top is position.y itself.
		return frameImg==null?position.y:(position.y-(center_y*scale));
	}
}
