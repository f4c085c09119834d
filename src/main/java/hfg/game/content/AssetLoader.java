/*
 * Static helpers that read files from the app's assets: a URL-style path, a decoded Bitmap, the
 * whole text as UTF-8, and a JSON object or array parsed from that text. Errors are printed and
 * turned into null for images and JSON or an empty string for text, so callers check results
 * instead of catching exceptions.
 */
package hfg.game.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetLoader {

    public static String getFilePath(AssetManager am, String fileName) {
        return "file:///android_asset/" + fileName;
    }

    public static Bitmap getImg(AssetManager am, String fileName) {
        Bitmap bm = null;
        try {
            InputStream ims = am.open(fileName);
            // decodeStream gives null for data that is not an image, so null means either a
            // missing file or undecodable data.
            bm = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (IOException e) {
            bm = null;
            e.printStackTrace();
        }
        return bm;
    }


    public static String getTxt(AssetManager am, String fileName) {
        String result;
        StringBuilder sbf = new StringBuilder();
        try {
            InputStream is = am.open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets "\n", including the last, so "\r\n" endings become "\n" and text
                // without a final newline gains one.
                sbf.append(line).append("\n");
            }
            result = sbf.toString();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    public static JSONObject getJsonObject(AssetManager am, String fileName) {
        JSONObject object = null;
        String json = getTxt(am, fileName);
        // Empty text from a missing or unreadable file skips parsing; both that and malformed JSON
        // give null.
        if (!TextUtils.isEmpty(json)) {
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
    
    
    public static JSONArray getJsonArray(AssetManager am, String fileName) {
        JSONArray array = null;
        String json = getTxt(am, fileName);
        if (!TextUtils.isEmpty(json)) {
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
}
