/*
 * Asks the system ConnectivityManager for the active network; no active network and a network that
 * is not yet connected both give -1.
 */
package com.lorriria.hsjx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    // 0 connected, -1 no network.
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 0 : -1;
    }
}
