/*
 * Restarts the app: an alarm opens SplashActivity after delayed milliseconds, then the current
 * process is killed.
 */
package com.lorriria.hsjx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RestartAppTool {

    public static void restartAPP(Context context, long delayed) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK allows the start from a non-activity context, and CLEAR_TASK drops the old task
        // so the app starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set before the kill and is held by the system, so it survives the process;
        // delayed 500 opens SplashActivity about half a second later.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + delayed, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
