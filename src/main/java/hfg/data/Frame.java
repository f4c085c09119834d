/*
 * Holds one frame row as filled by FrameDao; getEffect_rect turns the stored JSON effect area into
 * an Android Rect.
 */
package hfg.data;

import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Frame {

	int id;

	/**
	 * 该帧所属的目标对象
	 */
	String target;

	/**
	 * 该帧对应的帧文件列表
	 */
	String files;

	/**
	 * 该帧的保持时间
	 */
	int frame_keep;
	
	/**
	 * 中心点位置(水平), int, 在图片中的位置
	 */
	int center_x;

	/**
	 * 中心点位置(垂直), int, 在图片中的位置
	 */
	int center_y;

	/**
	 * int, 落地位置(垂直)
	 */
	int land_y;

	/**
	 * 效果范围, json 字符串, 包含 x, y, w, h
	 */
	String effect_rect;
	

	/**
	 * 保持时间
	 */
	public final int getFrame_keep() {
		return frame_keep;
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
	public final int getId() {
		return id;
	}

	public final String getTarget() {
		return target;
	}

	/**
	 * 取得帧图片文件列表
	 * @return
	 */
	public final String getFiles() {
		return files;
	}

	/**
	 * 获取效果在图片中的矩形范围
	 * @return
	 */
	public final Rect getEffect_rect() {
		Rect rect = null;
		// Null or empty text gives null. JSON that fails to parse also gives null, after its stack
		// trace is printed.
		if (!TextUtils.isEmpty(this.effect_rect)) {
			try {
				JSONObject json = new JSONObject(this.effect_rect);
				if (json != null) {
					// Missing keys count as 0 through optInt. Width and height become the right
					// and bottom edges, so {"x":10,"y":20,"w":30,"h":40} gives Rect(10, 20, 40,
					// 60). A new Rect is built on each call.
					int x = json.optInt("x"), 
						y = json.optInt("y"), 
						w = json.optInt("w"), 
						h = json.optInt("h");
					rect = new Rect(x, y, x + w, y + h);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rect;
	}
}
