/*
 * Sends analytics events as JSON to the server's /report endpoint, tagged with a session id and
 * the package name. getInstance keeps the session from its first call, and later calls return that
 * instance and ignore their argument. Posts go out with no callback, so their results are not seen
 * here.
 */
package com.lorriria.hsjx;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.hsjx.http.BaseHttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class BiReport {
    private static BiReport mInstance;
    private final String mSession;

    private BiReport(String session) {
        mSession = session;
    }

    public static BiReport getInstance(String session) {
        if (mInstance == null) {
            mInstance = new BiReport(session);
        }
        return mInstance;
    }

    public void AppAuthorizationReport(Context context, String action) {
        report(context, "app_authorization", action, null);
    }

    public void AppAgreementReport(Context context, boolean firstStart, String action) {
        report(context, "app_agreement", action, firstStart);
    }

    private void report(Context context, String event, String action, Boolean firstStart) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("event", event);
        body.put("action", action);
        // firstStart is null for authorization events and set only for agreement events.
        body.put("firstStart", firstStart);
        body.put("session", mSession);
        body.put("package", context.getPackageName());
        BaseHttp.post(context.getString(R.string.server_address) + "/report", new Gson().toJson(body), null);
    }
}
