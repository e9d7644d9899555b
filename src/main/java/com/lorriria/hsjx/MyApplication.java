/*
 * Keeps the application instance in a static field so that code without a Context can reach it;
 * getContext returns null before onCreate runs.
 */
package com.lorriria.hsjx;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }
}
