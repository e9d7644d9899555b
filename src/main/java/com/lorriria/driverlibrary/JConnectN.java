/*
 * Connects a JavaScript game running in the Egret native runtime to the Android host. JS sends
 * JSON messages through the "sendToNative" interface. Each message is parsed into a ConnectionBean
 * on the UI thread and switched on its action. The typed fields pulled from data are then handed
 * to the matching JConnectNCallback method. Replies are built by reply, which copies the request's
 * action and callbackId, and go back through "sendToJS". It also takes the SDK init result and
 * either starts the engine or shows a tap-to-retry message through MainView. setJCNCallback,
 * setLoadingView and setExternalInterface must run before messages arrive, since dispatch and
 * reply use their fields directly.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.view.MainView;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JConnectN {
    private final Activity mActivity;
    private final MainView mMainView;
    /**
     * One Gson instance parses every incoming message, reads single fields out of data and
     * serializes every reply.
     */
    private final Gson mGson = new Gson();
    /**
     * Every dispatched action and the retry tap in getSdkDataFail call this, so it must be set
     * before the first message or failure.
     */
    private JConnectNCallback mCallback;
    /**
     * Set by setExternalInterface; reply sends through it, so replies need that call to have
     * happened first.
     */
    private EgretNativeAndroid mNativeAndroid;
    private View mLoadingView;
    /**
     * While false, getSdkDataSuc accepts valid SDK data but does not start the engine.
     */
    private boolean isInit = false;

    /**
     * Host-side handlers, one per JS action; the ConnectionBean arguments carry the callbackId the
     * host passes back into reply methods such as initCallback. Object-typed values come from get
     * and are null when JS omits the key; int values come from num and are 0 instead.
     */
    public interface JConnectNCallback {
        void init(ConnectionBean connectionBean);

        void login(ConnectionBean connectionBean);

        void loginSuc();

        void loginFail(String data);

        void onError(String message);

        void playVideoErr(ConnectionBean connectionBean, Integer type, String key);

        void playVideo(ConnectionBean connectionBean, Integer type, String key);

        void certification(ConnectionBean connectionBean);

        void pay(ConnectionBean connectionBean, int money, String trade_no, String role);

        void costPay(ConnectionBean connectionBean, int payType);

        void doJsReady(ConnectionBean connectionBean);

        void roleCreate(Long userId, String userName, String sid, Long level);

        void accountCreate(String identity);

        void accountLogin();

        void roleLevelUp(String userName, String sid, Long level);

        void runProgress(int loaded, int total, String content, String version);

        void closeLoading();

        void reloadGame();

        void exitGame();

        void share(ConnectionBean connectionBean, Integer type, String key);

        void requestSdk();

        void initEngine(NativeConfig nativeConfig, String entryUrl);

        void showConversation(String identity);

        void roleLogin(Long userId, String userName, String sid, Long level, String degree);

        void onJSError(String message);

        void sdk2Adjust(String json);

        void modoScore(ConnectionBean connectionBean);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String base64);

        void modoDisposeAccount(ConnectionBean connectionBean);

        void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean bean);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean bean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer result);
    }

    public JConnectN(Activity activity, MainView mainView) {
        mActivity = activity;
        mMainView = mainView;
    }

    public void setJCNCallback(JConnectNCallback callback) {
        mCallback = callback;
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * With permission the folder is the app's external files dir, otherwise its internal files
     * dir; the path ends with "/" so file names can be appended directly.
     */
    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        File dir = haveWriteExtPermisson ? mActivity.getExternalFilesDir(null) : mActivity.getFilesDir();
        PreloadUtil.preloadPath = new File(dir, "preload").getPath() + "/";
    }

    /**
     * A missing data block is reported as a failure, so the player sees a retry message; with data
     * present and isInit true the engine starts with data.nativeConfig and
     * data.configUrl.entryUrl, which means configUrl must be present.
     */
    public void getSdkDataSuc(InitBean initBean) {
        if (initBean.data == null) {
            getSdkDataFail("初始化数据为空");
        } else if (isInit) {
            mCallback.initEngine(initBean.data.nativeConfig, initBean.data.configUrl.entryUrl);
        }
    }

    public void getSdkDataFail(String msg) {
        // Each failure replaces the tip text and its listener, so a tap always retries the request
        // once through requestSdk.
        mMainView.showFailMsg(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.requestSdk();
            }
        });
    }

    public void setExternalInterface(EgretNativeAndroid nativeAndroid) {
        mNativeAndroid = nativeAndroid;
        // The engine's callback is posted to the UI thread so that dispatch can touch views such
        // as the progress bar and loading view.
        mNativeAndroid.setExternalInterface("sendToNative", new EgretNativeAndroid.ExternalInterface() {
            @Override
            public void callback(final String message) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }
        });
    }

    /**
     * Malformed JSON throws JsonParseException and empty input makes Gson return null, and both
     * reach onError with the raw text. A missing data block becomes an empty JsonObject, so every
     * field lookup then yields null or 0.
     */
    private void dispatch(String message) {
        try {
            ConnectionBean bean = mGson.fromJson(message, ConnectionBean.class);
            if (bean == null) {
                mCallback.onError(message);
                return;
            }
            dispatch(message, bean, bean.data == null ? new JsonObject() : bean.data);
        } catch (JsonParseException e) {
            mCallback.onError(message);
        }
    }

    private void dispatch(String message, ConnectionBean bean, JsonObject data) {
        // String.valueOf turns a missing action into "null", which matches no case and falls to
        // default instead of throwing in the switch.
        switch (String.valueOf(bean.action)) {
            case "init":
                mCallback.init(bean);
                break;
            case "login":
                mCallback.login(bean);
                break;
            case "loginSuc":
                mCallback.loginSuc();
                break;
            case "loginFail":
                mCallback.loginFail(get(data, "data", String.class));
                break;
            case "playVideoErr":
                mCallback.playVideoErr(bean, get(data, "type", Integer.class), get(data, "key", String.class));
                break;
            case "playVideo":
                mCallback.playVideo(bean, get(data, "type", Integer.class), get(data, "key", String.class));
                break;
            case "share":
                mCallback.share(bean, get(data, "type", Integer.class), get(data, "key", String.class));
                break;
            case "certification":
                mCallback.certification(bean);
                break;
            case "pay":
                // Example: data {"money":600,"trade_no":"t1"} calls pay(bean, 600, "t1", null),
                // since role is absent.
                mCallback.pay(bean, num(data, "money"), get(data, "trade_no", String.class), get(data, "role", String.class));
                break;
            case "costPay":
                mCallback.costPay(bean, num(data, "payType"));
                break;
            case "doJsReady":
                mCallback.doJsReady(bean);
                break;
            case "roleCreate":
                mCallback.roleCreate(get(data, "userId", Long.class), get(data, "userName", String.class), get(data, "sid", String.class), get(data, "level", Long.class));
                break;
            case "accountCreate":
                mCallback.accountCreate(get(data, "identity", String.class));
                break;
            case "accountLogin":
                mCallback.accountLogin();
                break;
            case "roleLevelUp":
                mCallback.roleLevelUp(get(data, "userName", String.class), get(data, "sid", String.class), get(data, "level", Long.class));
                break;
            case "runProgress":
                // The native progress bar is updated before the callback; loaded 3, total 10,
                // content "res" shows "res 3/10".
                int loaded = num(data, "loaded");
                int total = num(data, "total");
                String content = get(data, "content", String.class);
                mMainView.setProgress(loaded, total, content);
                mCallback.runProgress(loaded, total, content, get(data, "version", String.class));
                break;
            case "closeLoading":
                // mLoadingView must have been set through setLoadingView before JS sends
                // closeLoading.
                mLoadingView.setVisibility(View.GONE);
                mCallback.closeLoading();
                break;
            case "reloadGame":
                mCallback.reloadGame();
                break;
            case "exitGame":
                mCallback.exitGame();
                break;
            case "showConversation":
                mCallback.showConversation(get(data, "identity", String.class));
                break;
            case "roleLogin":
                mCallback.roleLogin(get(data, "userId", Long.class), get(data, "userName", String.class), get(data, "sid", String.class), get(data, "level", Long.class), get(data, "degree", String.class));
                break;
            case "onJSError":
                mCallback.onJSError(get(data, "message", String.class));
                break;
            case "sdk2Adjust":
                mCallback.sdk2Adjust(get(data, "json", String.class));
                break;
            case "modoScore":
                mCallback.modoScore(bean);
                break;
            case "modoSaveImgToLocal":
                mCallback.modoSaveImgToLocal(bean, get(data, "base64", String.class));
                break;
            case "modoDisposeAccount":
                mCallback.modoDisposeAccount(bean);
                break;
            case "modoCancellation":
                // The whole data object is mapped, so missing isDispose arrives as 0 and missing
                // disposeTime as null.
                mCallback.modoCancellation(bean, mGson.fromJson(data, CancellationProtectionBean.class));
                break;
            case "modoQueryAppAgreement":
                mCallback.modoQueryAppAgreement(bean);
                break;
            case "modoShowAppAgreement":
                mCallback.modoShowAppAgreement(bean, mGson.fromJson(data, ShowAppAgreementBean.class));
                break;
            case "modoAgreeAppAgreement":
                mCallback.modoAgreeAppAgreement(bean, get(data, "result", Integer.class));
                break;
            default:
                // Unknown actions reach onError with the raw message, the same as unparseable
                // ones.
                mCallback.onError(message);
                break;
        }
    }

    /**
     * An absent key gives a null element, for which Gson returns null. A value of the wrong type,
     * such as "abc" for Integer, throws JsonSyntaxException. That is a JsonParseException, so the
     * outer dispatch turns it into onError.
     */
    private <T> T get(JsonObject data, String name, Class<T> type) {
        return mGson.fromJson(data.get(name), type);
    }

    private int num(JsonObject data, String name) {
        // A missing key becomes 0; for example, runProgress with only {"total":5} reports loaded
        // as 0.
        Integer value = get(data, name, Integer.class);
        return value == null ? 0 : value;
    }

    public void initCallback(ConnectionBean connectionBean, String url) {
        // All reply methods answer the request whose bean they are given, so JS receives the value
        // under its own callbackId.
        reply(connectionBean, "url", url);
    }

    public void loginSuccess(ConnectionBean connectionBean, Userinfo userinfo) {
        reply(connectionBean, "uid", userinfo.uid, "state", userinfo.state);
    }

    public void doJsReadyCallback(ConnectionBean connectionBean, String appVersion, int appVersionCode, int gameVersionCode,
                                  String systemLanguage, String language, String libVersion, List<String> functions) {
        // The functions list is serialized as a JSON array inside data.
        reply(connectionBean, "appVersion", appVersion, "appVersionCode", appVersionCode, "gameVersionCode", gameVersionCode,
                "systemLanguage", systemLanguage, "language", language, "libVersion", libVersion, "functions", functions);
    }

    public void modoScoreCallback(ConnectionBean connectionBean, String status) {
        reply(connectionBean, "status", status);
    }

    public void savePhotoCallback(ConnectionBean connectionBean, String status) {
        reply(connectionBean, "status", status);
    }

    public void modoStatusCallback(ConnectionBean connectionBean, String status) {
        reply(connectionBean, "status", status);
    }

    public void modoQueryCallback(ConnectionBean connectionBean, String status, String text) {
        reply(connectionBean, "status", status, "text", text);
    }

    /**
     * keyValues must alternate String keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key. LinkedHashMap keeps the given order in the
     * JSON; reply(bean, "status", "1") sends data {"status":"1"} with the request's action and
     * callbackId.
     */
    private void reply(ConnectionBean connectionBean, Object... keyValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        ConnectionBean answer = new ConnectionBean();
        // Copying action and callbackId lets the JS side match this answer to its pending request.
        answer.action = connectionBean.action;
        answer.callbackId = connectionBean.callbackId;
        answer.data = mGson.toJsonTree(data).getAsJsonObject();
        mNativeAndroid.callExternalInterface("sendToJS", mGson.toJson(answer));
    }
}
