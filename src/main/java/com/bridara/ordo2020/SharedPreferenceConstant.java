package com.bridara.ordo2020;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: the Ordo XML, the purchase flags and demo mode. */
public class SharedPreferenceConstant {
	private final SharedPreferences prefs;

	public SharedPreferenceConstant(Context context) {
		prefs = context.getSharedPreferences("ordo", Context.MODE_PRIVATE);
	}

	public String getSharedPrefString(String key) {
		return prefs.getString(key, "");
	}

	public void SaveSharedPrefString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public int getSharedPrefInt(String key) {
		return prefs.getInt(key, 0);
	}

	/** Demo mode stays on until a purchase saves false. */
	public boolean getSharedPrefBooleanDemo(String key) {
		return prefs.getBoolean(key, true);
	}

	public void SaveSharedPrefBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
