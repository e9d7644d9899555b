/*
 * Writes log messages to Logcat and also keeps each message in memory for the debug console
 * dialog.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConsoleLogUtil {
    // The lines the debug view's console button shows.
    public static final List<String> mLines = new ArrayList<>();

    public static void logI(String msg) {
        // Uses the tag "console" and level 0.
        logI(msg, "console", 0);
    }

    public static void logI(String msg, String tag, int level) {
        Log.i(tag, msg);
        // The list grows by one entry per call, and nothing in this class clears it.
        mLines.add(msg);
    }

    public static void logE(String msg, String tag, int level) {
        Log.e(tag, msg);
        mLines.add(msg);
    }
}
