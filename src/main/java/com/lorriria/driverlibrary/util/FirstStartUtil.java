/*
 * Tells whether this is the first app start after install. It stores a flag in a private
 * preferences file and caches the answer for the process.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstStartUtil {
    private static Context mAppContext;
    private static boolean mFirstStart;

    // True for the whole first run after install; read once per application (process).
    public static boolean getFirstStart(Context context) {
        // The application context is the same for every component of a process, so only the first
        // call reads and flips the flag; later calls reuse mFirstStart.
        if (mAppContext != context.getApplicationContext()) {
            mAppContext = context.getApplicationContext();
            SharedPreferences sp = mAppContext.getSharedPreferences("first_start", Context.MODE_PRIVATE);
            mFirstStart = sp.getBoolean("firstStart", true);
            // The flag is written false right after reading, so the next process reads false.
            // apply writes in the background.
            sp.edit().putBoolean("firstStart", false).apply();
        }
        return mFirstStart;
    }
}
