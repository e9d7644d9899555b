package com.lorriria.hsjx;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class killSelfService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away from recents ends the whole process.
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
