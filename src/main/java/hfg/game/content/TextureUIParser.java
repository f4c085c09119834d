/*
 * Cuts each named atlas frame as a plain Bitmap and caches it by filename, with no anchor or
 * collision data.
 */
package hfg.game.content;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

final class TextureUIParser extends TextureParser{
	private final HashMap<String, Bitmap> uiCache;

	public TextureUIParser(final HashMap<String, Bitmap> uiCache){
		this.uiCache = uiCache;
	}
	
	@Override
	protected void onFrameLoad(JSONObject item) {
		String fileName = getFrameFileName(item);
		Bitmap frameImg=getFrameImg(item);
		if(!TextUtils.isEmpty(fileName) && frameImg != null) {
			// A repeated filename replaces the earlier bitmap.
			uiCache.put(fileName, frameImg);
		}
	}

}
