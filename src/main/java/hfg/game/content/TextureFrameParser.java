/*
 * Builds a TextureFrame for each named frame that loadTexture cuts from an atlas and stores it in
 * the caller's map under the frame's filename. Anchor, hold count, landing offset and attack
 * rectangle come from the FrameDao record for this target and filename. Without a record they are
 * derived from the cut image's size. The body box always has the set width and height and is
 * centred on the anchor.
 */
package hfg.game.content;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import hfg.data.Frame;
import hfg.data.FrameDao;

import java.util.HashMap;

import org.json.JSONObject;

final class TextureFrameParser extends TextureParser {
	/**
	 * 这里target为怪/主剧Id
	 */
	private final String target;
	private final HashMap<String, TextureFrame> map;
	private final FrameDao dao = new FrameDao();
	
	//人身包围盒w,h
	private int body_width = 60;
	private int body_height = 106;
	
	/**
	 * @param target
	 * @param map 帧图片缓存的容器
	 */
	public TextureFrameParser(final String target, final HashMap<String, TextureFrame> map) {
		this.target = target;
		this.map = map;
	}
	
	/**
	 * Takes effect only for frames loaded after the call, because each body box is built while its
	 * frame loads.
	 */
	public void setBodySize(int width,int height){
		this.body_width = width;
		this.body_height = height;
	}

	@Override
	protected void onFrameLoad(JSONObject item) {
		String fileName = getFrameFileName(item);
		Bitmap frameImg = getFrameImg(item);
		if(!TextUtils.isEmpty(fileName) && frameImg != null) {
			Frame f = dao.getFrameData(target, fileName);
			//帧锚点
			int frame_keep,center_x,center_y,land_y;
			Rect effect_rect;
			//没有模型数据帧参数时使用图片尺寸推算
			if(f == null) {
				frame_keep = 1;
				center_x = frameImg.getWidth()/2;
				center_y = frameImg.getHeight()/2;
				land_y = frameImg.getHeight();
				effect_rect = null;
			} else {
				frame_keep = f.getFrame_keep();
				center_x = f.getCenter_x();
				center_y = f.getCenter_y();
				// A stored land_y of zero or less falls back to the image height, so 0 on an 80 px
				// tall frame gives 80.
				land_y = f.getLand_y()<=0?frameImg.getHeight():f.getLand_y();
				effect_rect = f.getEffect_rect();
			}
			//身体包围盒，以中心锚点居中
			Rect body_rect = new Rect(0, 0, body_width, body_height);
			// With anchor (50,60) and the default 60x106 box, the box spans left 20, top 7, right
			// 80, bottom 113.
			body_rect.offsetTo(center_x-body_width/2,center_y-body_height/2);
			// A repeated filename replaces the earlier frame in the map.
			map.put(fileName,new TextureFrame(center_x, center_y, land_y, frame_keep, body_rect, effect_rect, frameImg));
		}
	}
}
