/*
 * Wraps one private preferences file named nansha; each put writes through at once, and each get
 * falls back to a fixed default.
 */
package com.lorletia.nansha.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. An unset boolean reads true, an unset string
 * reads "".
 */
public class SharedFileUtil {
    private SharedPreferences sharedPreferences;

    public SharedFileUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("nansha", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // commit() writes synchronously, so a value read right after is the new one.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, true);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }
}
