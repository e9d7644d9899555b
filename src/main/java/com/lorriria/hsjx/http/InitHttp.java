/*
 * Posts the device id, session and package name as JSON to the server's /init endpoint; the result
 * reaches the callback on BaseHttp's worker thread.
 */
package com.lorriria.hsjx.http;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.hsjx.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitHttp {

    public static void packInit(Context context, String deviceId, String session, BaseHttp.RequestCallback callback) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("deviceId", deviceId);
        body.put("session", session);
        body.put("package", context.getPackageName());
        BaseHttp.post(context.getString(R.string.server_address) + "/init", new Gson().toJson(body), callback);
    }
}
