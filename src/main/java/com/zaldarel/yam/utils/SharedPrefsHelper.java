package com.zaldarel.yam.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes string settings, such as "unit_key", in the app's default shared preferences.
 */
public class SharedPrefsHelper {
    private static final SharedPrefsHelper instance = new SharedPrefsHelper();

    public static SharedPrefsHelper getInstance() {
        return instance;
    }

    /**
     * Returns null for a key that was never stored.
     */
    public String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
