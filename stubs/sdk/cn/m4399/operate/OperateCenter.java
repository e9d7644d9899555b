// Stand-in for the 4399 channel SDK (sign-in, billing, quit), which can't be had here: init succeeds, login
// succeeds with a local user made once per install, recharge always answers unpaid, quit asks in a plain dialog.
package cn.m4399.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The stub answers every listener at once on the calling thread. Because init stores its listener,
 * logout works only after init.
 */
public class OperateCenter {
    private static OperateCenter mInstance;
    private OperateConfig mConfig;
    private OnInitGlobalListener mInitListener;
    private String mServer;

    public interface OnInitGlobalListener {
        void onInitFinished(boolean isSuccess, User user);

        void onUserAccountLogout(boolean fromUserCenter);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean isSuccess, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean isSuccess, int resultCode, String msg);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public static OperateCenter getInstance() {
        if (mInstance == null) {
            mInstance = new OperateCenter();
        }
        return mInstance;
    }

    public void setConfig(OperateConfig config) {
        mConfig = config;
    }

    public void init(Context context, OnInitGlobalListener listener) {
        mInitListener = listener;
        listener.onInitFinished(mConfig != null, null);
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        SharedPreferences sp = activity.getSharedPreferences("m4399_user", Context.MODE_PRIVATE);
        if (!sp.contains("uid")) {
            // The uid is a random whole number from 0 to 999,999,999, saved in preferences, so it
            // stays the same on every login until app data is cleared. The real SDK takes it from
            // the signed-in 4399 account.
            sp.edit().putString("uid", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L))).apply();
        }
        String uid = sp.getString("uid", "");
        listener.onLoginFinished(true, 0, new User(uid, UUID.randomUUID().toString()));
    }

    public void recharge(Activity activity, Order order, OnRechargeFinishedListener listener) {
        listener.onRechargeFinished(false, 1, order.tradeNo);
    }

    public void setServer(String server) {
        // The stub stores the server but never reads it again.
        mServer = server;
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> listener.onQuitGame(true))
                .setNegativeButton("取消", (dialog, which) -> listener.onQuitGame(false))
                .show();
    }

    // What the platform's own logout button does.
    public void logout() {
        mInitListener.onUserAccountLogout(true);
    }
}
