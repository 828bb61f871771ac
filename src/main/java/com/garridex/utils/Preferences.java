/*
 * Lazily creates one shared instance that reads and writes strings in the private preferences file
 * named preferences. putString uses apply, so the disk write runs in the background while later
 * reads see the value at once.
 */
package com.garridex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	private static Preferences instance = null;

	public static Preferences getInstance() {
		if (instance == null) {
			instance = new Preferences();
		}
		return instance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}
}
