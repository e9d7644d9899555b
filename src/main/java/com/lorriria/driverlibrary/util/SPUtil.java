package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings and booleans in the private preferences file "driver_sp". getInstance
 * builds a new wrapper on each call, but the platform shares one SharedPreferences per file name,
 * so all wrappers see the same data.
 */
public class SPUtil {
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getSharedPreferences("driver_sp", Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public String getString(String key) {
        // Missing keys read as an empty string, and getBoolean reads them as false.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply changes memory at once and writes to disk in the background, so a following read
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
