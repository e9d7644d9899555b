/*
 * Static device helpers for notch detection, the system language tag, device identifiers and
 * random UUIDs.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class CommonUtil {

    public static boolean hasNotchScreen(Activity activity) {
        // Display.getCutout exists only from API 29, so older devices report false even when they
        // have a notch.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity.getWindowManager().getDefaultDisplay().getCutout() != null;
    }

    public static String getSysLanguage(Context context) {
        // The primary locale as a BCP 47 tag, for example "en-US" or "zh-CN".
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone permission (or on Android 10 and up) the IMEI is not readable.
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // ANDROID_ID is a per-device hex string that is scoped to the app signing key and user on
        // Android 8 and above.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMyUUID() {
        // Each call gives a new value, so it is not a stable id; Session0Util keeps one id per
        // process instead.
        return UUID.randomUUID().toString();
    }
}
