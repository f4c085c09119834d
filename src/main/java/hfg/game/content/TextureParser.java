/*
 * Reads an atlas JSON from assets and loads the image named by meta.image from the same folder
 * into src. It then passes each object in the frames array to the subclass's onFrameLoad.
 * Subclasses call getFrameImg inside that callback to cut their frame out of src. If the JSON, the
 * image or the array is missing, loadTexture returns without calling onFrameLoad.
 */
package hfg.game.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

abstract class TextureParser {
	private Bitmap src;
	
	protected abstract void onFrameLoad(JSONObject item);

	public final void loadTexture(AssetManager am, final String jsonFilePath) {
		String folder_path = "";
		if(jsonFilePath.contains("/")){
			// The trailing slash is kept, so "role/hero.json" gives "role/" and the image resolves
			// beside the JSON. A path with no slash leaves the prefix empty.
			folder_path = jsonFilePath.substring(0, jsonFilePath.lastIndexOf("/")+1);
		}
		JSONObject jo = AssetLoader.getJsonObject(am, jsonFilePath);
		//加载
		if(jo != null) {
			// src is replaced on every call, so a parser reused for another file cuts from the new
			// atlas.
			this.src = getSrcImage(am, jo,folder_path);
			//返回原始切图纹理,开始加载图片其它属性到map中保存
			if(src != null) {
				JSONArray ja = jo.optJSONArray("frames");
				//保存全部的图片
				if(ja != null && ja.length() > 0) {
					for(int i = 0; i < ja.length(); i++) {
						JSONObject item = ja.optJSONObject(i);
						if(item != null) {
							onFrameLoad(item);
						}
					}
				}
			}
		}
	}
	
	protected final String getFrameFileName(JSONObject item) {
		return item.optString("filename");
	}

	/**
	 * 从frame中读取矩形,json值都是基于源图高宽
	 * @param frame
	 * @return
	 */
	protected final Rect getRect(JSONObject frame){
		Rect rect = null;
		if(frame != null){
			int x = frame.optInt("x");
			int y = frame.optInt("y");
			int w = frame.optInt("w");
			int h = frame.optInt("h");
			// The JSON gives a position and a size, so x 10 with w 30 gives left 10 and right 40.
			rect = new Rect(x, y, x+w, y+h);
		}
		return rect;
	}
	
	protected final Bitmap getFrameImg(JSONObject item){
		final Rect rect = getRect(item.optJSONObject("frame"));
		Bitmap img = null;
		// A missing "frame" object or a rectangle outside the atlas yields null, and both
		// subclasses then skip that item.
		if(src!=null&&rect!=null&&rect.left>=0&&rect.right<=src.getWidth()&&rect.top>=0&&rect.bottom<=src.getHeight()){
			img = Bitmap.createBitmap(src,rect.left,rect.top,rect.width(),rect.height());
		}
		return img;
	}
	
	private final Bitmap getSrcImage(AssetManager am, final JSONObject config,String folder_path) {
		final JSONObject meta = config.optJSONObject("meta");
		//加载图片文件名
		if(meta != null) {
			String image = meta.optString("image");
			if(!TextUtils.isEmpty(image)) {
				return AssetLoader.getImg(am, folder_path+image);
			}
		}
		return null;
	}
}
