package com.cyrero.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in the app's shared preferences.
 */
public class PreferenceUtils {
	private final SharedPreferences prefs;

	public PreferenceUtils(Context ctx) {
		prefs = ctx.getSharedPreferences("wise_preferences", Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
