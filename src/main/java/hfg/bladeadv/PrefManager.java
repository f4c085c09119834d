/*
 * Wraps one private SharedPreferences file in static typed getters and setters; each put opens its
 * own editor and commits synchronously, so the value is stored before the call returns.
 */
package hfg.bladeadv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and progress in one SharedPreferences file; init must run first.
 */
final class PrefManager
{
	/**
	 * Null until init runs, so any earlier get or put throws NullPointerException.
	 */
	private static SharedPreferences prefs;

	static void init(Context context)
	{
		prefs = context.getSharedPreferences("hfg", Context.MODE_PRIVATE);
	}

	static float getFloat(String key, float defValue){ return prefs.getFloat(key, defValue); }

	static void putFloat(String key, float value){ prefs.edit().putFloat(key, value).commit(); }

	static int getInt(String key, int defValue){ return prefs.getInt(key, defValue); }

	static void putInt(String key, int value){ prefs.edit().putInt(key, value).commit(); }

	static boolean getBoolean(String key, boolean defValue){ return prefs.getBoolean(key, defValue); }

	static void putBoolean(String key, boolean value){ prefs.edit().putBoolean(key, value).commit(); }
}
