/*
 * Hosts the game: on creation it fetches init data over HTTP, shows the agreement page on first
 * use, runs the runtime-permission step, and then hands the init data to JConnectN. JConnectN then
 * drives the rest through the JConnectNCallback installed in setJCNCallback. Those callbacks start
 * the OperateCenter SDK (init, login, recharge), create the EgretNativeAndroid engine and attach
 * its root view, and answer game requests for agreements, account disposal, image saving and
 * support pages. Fields such as mInitBean, the pending ConnectionBean fields and the static
 * isFirstLoad flag carry state between the HTTP callback, the PolicyActivity result and later game
 * requests. mHandler runs the delayed work: retrying login, clearing the back-press flag and
 * restarting after an account change.
 */
package com.lorriria.hsjx;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.Order;
import cn.m4399.operate.User;

import com.google.gson.Gson;
import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.NativeConfig;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.util.Session0Util;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.lorriria.hsjx.http.BaseHttp;
import com.lorriria.hsjx.http.InitHttp;
import com.lorriria.hsjx.reyun.ReyunNewUtil;
import com.lorriria.hsjx.utils.Android5497Util;
import com.lorriria.hsjx.utils.NetWorkUtil;
import com.lorriria.hsjx.utils.RandomNumUtils;
import com.lorriria.hsjx.utils.SavePhotoUtil;
import com.lorriria.hsjx.utils.StringToBitMap;
import com.lorriria.hsjx.widget.CancelAgreementDialog;
import com.lorriria.hsjx.widget.CancellationDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Builds on CheckPermissionsActivity, whose checkPermission, setPremissionsCallback and
 * requestPermissions drive permissionCheck.
 */
public class MainActivity extends CheckPermissionsActivity {
    private final String TAG = "MainActivity";


    private JConnectN mJConnectN;
    /**
     * Counts permission results, granted or denied alike; init runs once it reaches the number of
     * permissions requested in permissionCheck.
     */
    int requestPermissionCount;
    private EgretNativeAndroid nativeAndroid;
    /**
     * Set by the first back press and cleared by a DELAY_TIME message 2000 ms later; a second
     * press while it is true asks OperateCenter whether to quit.
     */
    private boolean isExit = false;
    private OperateCenter mOpeCenter; //4399sdk
    private MainView mMainView;

    private String mSignature; //签名
    private String mUrl;//跳转地址
    private Long startTime;
    /**
     * Message codes handled by mHandler: FINISH_APP restarts the app, DELAY_TIME clears isExit,
     * MODO_LOGIN retries the platform login with the ConnectionBean in msg.obj.
     */
    private final int FINISH_APP = 0X04;
    private final int DELAY_TIME = 0X06;
    /**
     * Delay in milliseconds before a queued MODO_LOGIN runs, used by onNewIntent and by login
     * requests other than the first.
     */
    private final long DELAY_LOGIN_TIME = 200;
    private final long DELAY_FINISH_TIME = 0;
    private ReyunNewUtil mReYunUtil;
    private final int MODO_LOGIN = 0x07;
    int locale = 1;
    /**
     * Passed to JConnectN in init; the permission callbacks set it from the result for either
     * storage permission, so the last storage result decides it.
     */
    private boolean isHaveWriteExtPermisson = true; //判断权限
    /**
     * Blocks modoLogin once a login has succeeded; onNewIntent clears it so that a pending login
     * can be retried.
     */
    private boolean mIsLogin = false;
    private final String LOCAL_USER = "local_user";
    private RelativeLayout rl_content;
    /**
     * Chooses in the login callback between calling modoLogin at once and queuing it through
     * mHandler.
     */
    private boolean isFirstLogin = true;
    protected ScrollView mScrollView;
    /**
     * Becomes true once permissionCheck has reached a result; requestSdk reads it to decide
     * whether init data may be requested again.
     */
    private boolean isCheckPermission = false; //权限检查

    private final int ANTI_ADDICTION = 0x08;
    private final int ANTI_ADDICTION_TIME = 10 * 1000;
    private String anti_addiction_string = "anti_addiction_string";

    private Userinfo mUserinfo;
    private InitBean mInitBean;
    private BiReport biReport;
    private AlertDialog alertDialog = null;
    private CancelAgreementDialog cancelAgreementDialog;
    /**
     * Game requests that wait for an asynchronous answer: the init request is answered from the
     * OperateCenter init callback, the login request on login success, and mConnnectionBean from
     * the PolicyActivity result.
     */
    private ConnectionBean mInitConnectionBean;
    private ConnectionBean mLoginConnnectionBean;
    private ConnectionBean mPayConnectBean;
    private Map<String, Boolean> antiMap;
    private ConnectionBean mConnnectionBean;
    private Context mContext;
    private RelativeLayout loading_pb;

    /**
     * Created during field initialisation on the main thread, so its callback runs there and may
     * touch views and fields directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_TIME:
                    isExit = false;
                    break;
                case MODO_LOGIN:
                    ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                    modoLogin(connectionBean);
                    break;
                case FINISH_APP:
                    // destroySDK only drops the OperateCenter field; the restart is scheduled
                    // through restartApp after this activity finishes.
                    destroySDK();
                    finish();
                    restartApp(MainActivity.this);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * The "userAgreementResult" preferences file, opened in findView; it holds the
     * userAgreementResult and permissionCheck flags.
     */
    SharedPreferences sp = null;

    /**
     * Both callbacks ignore the binder; the binding itself keeps killSelfService created while
     * this activity is bound (BIND_AUTO_CREATE).
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation so that the first login request of this instance runs without the
        // MODO_LOGIN delay.
        isFirstLogin = true;
        setContentView(R.layout.activity_main);
        // Fullscreen and keep-screen-on are set right after the layout so the game never shows the
        // status bar or dims.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findView must run before requestData, because requestData reads sp and its fail path
        // calls mJConnectN, both of which findView creates.
        findView();
        mContext = this;
        requestData();
        // killSelfService is started by binding rather than startService, so its life follows this
        // activity's binding.
        Intent intent = new Intent(MyApplication.getContext(), killSelfService.class);
        // The connection is unbound in onDestroy.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs only after the agreement is accepted. On the first such run it shows the permission
     * explanation dialog, whose button starts permissionCheck; on later launches it calls init
     * directly and leaves isCheckPermission false.
     */
    private void doRequestPermission() {
        boolean permissionCheck = sp.getBoolean("permissionCheck", false);
        if (!permissionCheck) {
            authExplainDialog();
            // The flag is stored as soon as the dialog is shown, not when the user confirms it.
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("permissionCheck", true);
            edit.apply();
        } else {
            init();
        }
    }

    /**
     * Shows the permission explanation dialog once at a time: the null check on alertDialog stops
     * repeated calls from stacking dialogs, and the confirm handler clears it again.
     */
    private void authExplainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.publicDialogStyle);
        View inflate = View.inflate(this, R.layout.auth_explain_dialog, null);
        if (alertDialog == null) {
            if (biReport != null) {
                biReport.AppAuthorizationReport(MainActivity.this, "show");
            }
            alertDialog = builder.create();
            alertDialog.setView(inflate);
            alertDialog.show();
            // Not cancelable, so the only way out of the dialog is the confirm button, which
            // always leads to permissionCheck.
            alertDialog.setCancelable(false);
            Window window = alertDialog.getWindow();
            Display display = getWindowManager().getDefaultDisplay();
            // 设置其他的dialog
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Dialog显示大小;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog takes 80% of the display width, e.g. a 1080 px wide display gives 864 px
            // after the int cast.
            lp.width = (int) (display.getWidth() * 0.8); // 设置宽度;
            window.setAttributes(lp);
            Button btn = inflate.findViewById(R.id.confirm_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (biReport != null) {
                        biReport.AppAuthorizationReport(MainActivity.this, "continue");
                    }
                    // The permission request starts before the dialog is dismissed;
                    // permissionCheck may call init straight away when nothing needs granting.
                    permissionCheck();
                    alertDialog.cancel();
                    alertDialog = null;
                }
            });
        }
    }

    /**
     * Binds the loading, debug and logo views to a new MainView, then creates JConnectN over it
     * and installs the callbacks before any init data arrives. sp is opened here as well, so
     * onCreate must call this first.
     */
    private void findView() {
        boolean hasNotchScreen = CommonUtil.hasNotchScreen(this);
        sp = getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        rl_content = findViewById(R.id.content);
        RelativeLayout loading_view = findViewById(R.id.loading_view);
        ProgressBar progress_pb = findViewById(R.id.progress_pb);
        TextView progress_tv = findViewById(R.id.progress_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);
        loading_pb = findViewById(R.id.loading_pb);
        TextView tv_memory = findViewById(R.id.tv_memory);
        Button console_btn = findViewById(R.id.console_btn);
        mScrollView = findViewById(R.id.scrollView);

        mMainView = new MainView(this);
        mMainView.setLoadingView(progress_pb, progress_tv, tips_tv);
        // The version label "1.2.5" is the same string that doJsReady reports to the game.
        mMainView.setDebugView(tv_memory, console_btn,"1.2.5");
        mMainView.setLogoView(loading_pb, null, hasNotchScreen);

        mJConnectN = new JConnectN(this, mMainView);
        setJCNCallback();
        mJConnectN.setLoadingView(loading_view);
    }

    /**
     * Marks JConnectN as initialised and, when init data has been parsed, stores its url for
     * initSDK's callback and passes the data on. If mInitBean is null only setInit runs. It is
     * reached from doRequestPermission or from permissionCheck once every permission has a result.
     */
    private void init() {
        mJConnectN.setInit(true);
        if (mInitBean != null) {
            mUrl = mInitBean.url;
            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
            mJConnectN.getSdkDataSuc(mInitBean);
        }
    }

    /**
     * Sends the init request. Before the agreement is accepted the device id is "hzw_bd" plus 12
     * random characters, so getDeviceId_2 only runs once userAgreementResult has been stored.
     */
    private void requestData() {
        boolean userAgreementResult = sp.getBoolean("userAgreementResult", false);
        // The same session value later seeds BiReport, so reports and the init request share it.
        String sessionRandom = Session0Util.getInstance().getSessionRandom();
        InitHttp.packInit(this, userAgreementResult ? getDeviceId_2() : "hzw_bd" + RandomNumUtils.getRandomString(12), sessionRandom, new BaseHttp.RequestCallback() {
            @Override
            public void success(String msg) {
                Log.i("MainActivitt", "msg -- " + msg);
                // Parsing and all follow-up UI work are posted to the UI thread, since they open
                // activities and dialogs and touch fields read there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, and data may be absent, hence the
                        // repeated null checks below.
                        mInitBean = gson.fromJson(msg, InitBean.class);
                        if (mInitBean != null && mInitBean.data != null) {
                            // biReport exists only when data was parsed; the agreement branch
                            // below and modoShowAppAgreement rely on that same condition.
                            biReport = BiReport.getInstance(sessionRandom);
                        }
                        // With the agreement already accepted, this goes to the permission step.
                        // Otherwise PolicyActivity opens with request code 4864, and isFirstLoad
                        // marks its result as the launch-time agreement. If data is missing,
                        // nothing further happens.
                        if (userAgreementResult) {
                            doRequestPermission();
                        } else {
                            if (mInitBean != null && mInitBean.data != null) {
                                isFirstLoad = true;
                                String agreementUrl = mInitBean.data.agreementUrl;
                                biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "show");
                                Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                                intent.putExtra("agreement_url", agreementUrl);
                                startActivityForResult(intent, 4864);
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JConnectN receives the failure text; a later requestSdk call from the
                        // game can send the request again.
                        mJConnectN.getSdkDataFail(msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Coming back to this activity with an unanswered login request clears mIsLogin and queues
        // the login again 200 ms later.
        if (mLoginConnnectionBean != null) {
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnnectionBean;
            mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
        }
    }

    /**
     * Creates the engine and registers it with JConnectN before the GL ES check, so the
     * registration holds even when the check fails and no view is attached.
     */
    private void initEgret(NativeConfig nativeConfig, String entryUrl) {
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Without nativeConfig the engine keeps its own defaults; cutout and immersive mode are
        // forced only together with the supplied settings.
        if (nativeConfig != null) {
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = nativeConfig.showFPS;
            nativeAndroid.config.fpsLogTime = nativeConfig.fpsLogTime;
            nativeAndroid.config.disableNativeRender = nativeConfig.disableNativeRender;
            nativeAndroid.config.clearCache = nativeConfig.clearCache;
            nativeAndroid.config.loadingTimeout = nativeConfig.loadingTimeout;

            // Reads mInitBean.data.configUrl without checks, so init data must be present whenever
            // a nativeConfig is given; in zip mode the engine loads from the preload path.
            if ("zip".equals(mInitBean.data.configUrl.mode)) {
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }

        }
        ConsoleLogUtil.logI("加载的地址：" + entryUrl, "login", 2);
        // On a failed initialize the failure is logged and no view is attached.
        if (!nativeAndroid.initialize(entryUrl)) {
            ConsoleLogUtil.logE("原生引擎加载失败：" + entryUrl, "login", 2);
            return;
        }
        FrameLayout mFrameLayout = nativeAndroid.getRootFrameLayout();
        // On API 30 and above the engine view goes into the ScrollView with Android5497Util's
        // layout help; below it goes into the content RelativeLayout. Index 0 in both places keeps
        // it beneath the views already there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mScrollView != null) {
            mScrollView.addView(mFrameLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mScrollView.setVisibility(View.VISIBLE);
            Android5497Util.assistActivity(this);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mFrameLayout.setLayoutParams(lp);
            RelativeLayout rl = findViewById(R.id.content);
            rl.addView(mFrameLayout, 0);
        }
    }

    /**
     * Configures and starts OperateCenter. The pending init request is answered with mUrl whether
     * init succeeds, fails or throws, so the game is never left waiting on it. Logout or an
     * account switch reported by the SDK queues FINISH_APP, which restarts the app.
     */
    private void initSDK() {
        mOpeCenter = OperateCenter.getInstance();
        OperateConfig opeConfig = new OperateConfig.Builder(this).setGameKey("123899") // 游戏在4399平台的AppKey, 必选参数
                .setDebugEnabled(false) // 设置是否加入调试信息
                .setOrientation(1) // 设置游戏的主屏幕方向
                .setSupportExcess(true) // 设置支付界面是否支持切换至网银支付
                .setPopLogoStyle(OperateConfig.PopLogoStyle.POPLOGOSTYLE_ONE) //设置悬浮窗样式
                .setPopWinPosition(OperateConfig.PopWinPosition.POS_LEFT) //设置悬浮窗显示位置
                .setSMEnable(true)// 设置是否开启平台SM
                .build();
        mOpeCenter.setConfig(opeConfig);
        // If init throws, the init request is still answered the same way as on success.
        try {
            mOpeCenter.init(this, new OperateCenter.OnInitGlobalListener() {
                @Override
                public void onInitFinished(boolean isSuccess, User user) {
                    // isSuccess and user are not consulted; only a pending init request is needed
                    // to answer.
                    if (mInitConnectionBean != null) {
                        mJConnectN.initCallback(mInitConnectionBean, mUrl);
                    }
                }

                @Override
                public void onUserAccountLogout(boolean b) {
                    // A zero delay still posts to mHandler, so the finish and restart run after
                    // this SDK callback returns.
                    Message message = Message.obtain();
                    message.what = FINISH_APP;
                    mHandler.sendMessageDelayed(message, DELAY_FINISH_TIME);
                }

                @Override
                public void onSwitchUserAccountFinished(boolean bool, User user) {
                    Log.d(TAG, "Switch Account: " + user.toString());
                    Message message = Message.obtain();
                    message.what = FINISH_APP;
                    mHandler.sendMessageDelayed(message, DELAY_FINISH_TIME);
                }
            });
        } catch (Exception e) {
            if (mInitConnectionBean != null) {
                mJConnectN.initCallback(mInitConnectionBean, mUrl);
            }
        }
    }

    /**
     * Static, so it survives activity recreation within the process. true means the PolicyActivity
     * result belongs to the launch-time agreement; false means the game asked for the page and
     * gets the answer.
     */
    private static boolean isFirstLoad = true;

    /**
     * Starts the platform login unless one has already succeeded. On success it copies uid and
     * state into a new Userinfo, answers mLoginConnnectionBean (not the parameter) and clears it
     * so onNewIntent will not retry. A failed login keeps the request pending.
     */
    private void modoLogin(final ConnectionBean connectionBean) {
        if (mIsLogin) {
            return;
        }
        mOpeCenter.login(this, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean isSuccess, int statusCode, User user) {
                Log.d(TAG, "用户信息：" + user);
                if(mJConnectN == null) {
                    return;
                }
                // Failures are not reported to the game here; the request stays stored for a later
                // retry.
                if (isSuccess) {
                    mIsLogin = true;
                    mUserinfo = new Userinfo();
                    mUserinfo.setUid(user.getUid());
                    mUserinfo.setState(user.getState());
                    mJConnectN.loginSuccess(mLoginConnnectionBean, mUserinfo);

                    mLoginConnnectionBean = null;

                }
            }
        });
    }

    /**
     * Only clears the field; the OperateCenter singleton itself receives no call here.
     */
    private void destroySDK() {
        if (mOpeCenter != null) {
            mOpeCenter = null;
        }
    }


    /**
     * Opens a recharge for the given amount and trade number with excess payment off and role as
     * the commodity; the result is only logged and nothing is sent back to the game from this
     * path.
     */
    private void m4399mPay(int money, String trade_no, final String role) {
        mOpeCenter.recharge(MainActivity.this,
                new Order(money, trade_no).supportExcess(false).commodity(role),
                new OperateCenter.OnRechargeFinishedListener() {
                    @Override
                    public void onRechargeFinished(boolean isSuccess, int errorCode, final String trade_no) {
                        Log.i(TAG, "success === " + isSuccess);
                        Log.i(TAG, "resultCode === " + errorCode);
                        Log.i(TAG, "msg === " + trade_no);
                    }
                });
    }

    /**
     * 将版本号的一段补齐为三位，例如 2 改为 002
     */
    private String getVersionNum(String str) {
        // Strings of three or more characters, and the empty string, come back unchanged; "2"
        // becomes "002" and "12" becomes "012".
        int length = str.length();

        switch (length) {
            case 1:
                str = "00" + str;
                break;
            case 2:
                str = "0" + str;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Every request from the game side arrives through these callbacks; this is installed once,
     * from findView.
     */
    private void setJCNCallback() {
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean connectionBean) {
                // The request is kept so initSDK's callbacks can answer it once OperateCenter has
                // initialised.
                mInitConnectionBean = connectionBean;
                initSDK();
            }

            @Override
            public void login(ConnectionBean connectionBean) {
                // Stored first because modoLogin answers the stored request, not its argument.
                mLoginConnnectionBean = connectionBean;
                if (isFirstLogin) {
                    modoLogin(mLoginConnnectionBean);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MODO_LOGIN;
                    msg.obj = connectionBean;
                    mHandler.sendMessageDelayed(msg, DELAY_LOGIN_TIME);
                }
            }

            @Override
            public void loginSuc() {
                LogUtil.i(TAG, "调用loginSuc");
            }

            @Override
            public void loginFail(String data) {
                LogUtil.i(TAG, "mainactivity 登录失败:" + data);
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer type, String key) {
            }

            @Override
            public void playVideo(ConnectionBean connectionBean, Integer type, String key) {
            }

            @Override
            public void certification(ConnectionBean connectionBean) {
            }

            @Override
            public void pay(ConnectionBean connectionBean, int money, String trade_no, String role) {
                LogUtil.i(TAG, "遊戲調用支付");
                // The ConnectionBean is not kept, so this path sends no payment result back to the
                // game.
                m4399mPay(money, trade_no, role);
            }

            @Override
            public void costPay(ConnectionBean connectionBean, int payType) {
            }

            @Override
            public void doJsReady(ConnectionBean connectionBean) {
                LogUtil.i(TAG, "调用doJsReady");
                String version = "1.2.5";
                // For "1.2.5" the parts are "1", "2" and "5", padded to "1", "002" and "005",
                // giving 1002005. If parsing fails, 1001001 is used.
                String[] split = version.split("\\.");
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(split[0]);
                stringBuffer.append(getVersionNum(split[1]));
                stringBuffer.append(getVersionNum(split[2]));
                int gameVersionCode = 1001001;
                try {
                    gameVersionCode = Integer.valueOf(stringBuffer.toString());
                } catch (Exception e) {
                    gameVersionCode = 1001001;
                }

                // Names of the features this host tells the game it supports.
                List<String> list = Arrays.asList("share", "evaluate", "custService", "bindPhone", "androidBtnBack", "invite", "screenShot", "setLang", "setGameArea", "playVideo", "bindAccount", "appAgreement", "saveImageToLocal", "enterFanPage", "loadVideo", "clearResCache", "setVolume", "sdkOnEvent", "notifyAuth", "probe");
                String systemLanguage = CommonUtil.getSysLanguage(MainActivity.this);
                // Both the system language and the cached language choice are passed, so the game
                // can prefer a saved choice.
                String language = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                mJConnectN.doJsReadyCallback(connectionBean, "1.2.5", 21, gameVersionCode, systemLanguage, language, "0.1.14", list);
            }

            @Override
            public void roleCreate(Long userId, String userName, String sid, Long level) {
                LogUtil.i(TAG, "调用roleCreate");
            }

            @Override
            public void accountCreate(String identity) {
                LogUtil.i(TAG, "调用accountCreate");
            }

            @Override
            public void accountLogin() {
            }

            @Override
            public void roleLevelUp(String userName, String sid, Long level) {
                LogUtil.i(TAG, "调用roleLevelUp");
            }

            @Override
            public void runProgress(int loaded, int total, String content, String version) {
                LogUtil.i(TAG, "调用runProgress");
            }

            @Override
            public void closeLoading() {
                LogUtil.i(TAG, "调用closeLoading");
            }

            @Override
            public void reloadGame() {
                // Finishes, opens SplashActivity, and also asks RestartAppTool to restart with
                // argument 50.
                finish();
                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                startActivity(intent);
                RestartAppTool.restartAPP(MyApplication.getContext(), 50);
            }

            @Override
            public void exitGame() {
                LogUtil.i(TAG, "调用exitGame");
            }

            @Override
            public void share(ConnectionBean connectionBean, Integer type, String key) {
            }

            @Override
            public void requestSdk() {
                // New init data is requested only after the permission step has a result, or when
                // NetWorkUtil reports state 0.
                if (isCheckPermission || 0 == NetWorkUtil.getNetworkState(MainActivity.this)) {
                    requestData();
                }
            }

            @Override
            public void initEngine(NativeConfig nativeConfig, String entryUrl) {
                initEgret(nativeConfig, entryUrl);
            }

            @Override
            public void showConversation(String identity) {
                // The identity is turned into a JSON string and then URL-encoded as UTF-8, e.g.
                // abc becomes "abc" with quotes and then %22abc%22. If encoding throws, an empty
                // value is sent.
                String fromUid = null;
                try {
                    fromUid = URLEncoder.encode(new Gson().toJson(identity), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fromUid = "";
                }

                String url = "https://support.example/customer/to/page?data=" + fromUid;
                WebviewActivity.open(MainActivity.this, url);
            }

            @Override
            public void roleLogin(Long userId, String userName, String sid, Long level, String degree) {
                // Passes the role's server id to OperateCenter.
                mOpeCenter.setServer(sid);
            }

            @Override
            public void onJSError(String message) {
                // JS errors are shown to the user as a toast.
                ToastUtil.showMsg(mContext, message);
            }

            @Override
            public void sdk2Adjust(String json) {
            }

            @Override
            public void modoScore(ConnectionBean connectionBean) {
                // The score page opens and the game is told "1" at once, without waiting for that
                // page's outcome.
                ScoreActivity.open(MainActivity.this);
                if (mJConnectN != null) {
                    mJConnectN.modoScoreCallback(connectionBean, "1");
                }
            }

            @Override
            public void modoSaveImgToLocal(final ConnectionBean connectionBean, String base64) {
                // Decodes the base64 image and saves it to the gallery, answering "1" on success
                // and "0" if either decoding or saving fails.
                new StringToBitMap().stringtoBitmap(base64, new StringToBitMap.StringToBitmapCallbace() {
                    @Override
                    public void success(Bitmap bitmap) {
                        new SavePhotoUtil().saveToSystemGallery(MainActivity.this, bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                            @Override
                            public void success() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "1");
                                }
                            }

                            @Override
                            public void fail() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "0");
                                }
                            }

                        });
                    }

                    @Override
                    public void fail() {
                        if (mJConnectN != null) {
                            mJConnectN.savePhotoCallback(connectionBean, "0");
                        }
                    }
                });
            }

            @Override
            public void modoDisposeAccount(final ConnectionBean connectionBean) {
                String disposeAccountAgreementUrl = null;
                if (mInitBean != null && mInitBean.data != null) {
                    disposeAccountAgreementUrl = mInitBean.data.disposeAccountAgreementUrl;
                }
                if (cancelAgreementDialog == null) {
                    cancelAgreementDialog = new CancelAgreementDialog(mContext, disposeAccountAgreementUrl);
                }
                if (!cancelAgreementDialog.isShowing()) {
                    cancelAgreementDialog.show();
                }
                cancelAgreementDialog.setAgreementListener(new CancelAgreementDialog.AgreementListener() {
                    @Override
                    public void onAgreementCancel(View view) {
                        cancelAgreementDialog.dismiss();
                    }

                    @Override
                    public void onAgreementcConfirm(View view) {
                        cancelAgreementDialog.dismiss();
                        final CancellationDialog cancellationDialog = new CancellationDialog(mContext);
                        cancellationDialog.setMessage(getResources().getString(R.string.cancellation_explian)).setTitle("账号注销").setConfirmButton("确认注销", v -> {
                            if (mJConnectN != null) {
                                mJConnectN.modoStatusCallback(connectionBean, "1");
                            }
                            cancellationDialog.dismiss();
                            final CancellationDialog cancellationDialog1 = new CancellationDialog(mContext);
                            cancellationDialog1.setTitle("账号注销").setMessage(getResources().getString(R.string.cancellation_suc_explian)).setCancelButton("确定", v1 -> {
                                cancellationDialog1.dismiss();
                                finish();
                                restartApp(MainActivity.this);
                            }).setConfirmBtnGone().show();

                        }).setCancelButton("取消", v -> {
                            cancellationDialog.dismiss();
                            if (mJConnectN != null) {
                                mJConnectN.modoStatusCallback(connectionBean, "0");
                            }
                        }).show();
                    }
                });
            }

            @Override
            public void modoCancellation(final ConnectionBean connectionBean, CancellationProtectionBean bean) {
                // isDispose 1 shows the protection notice with disposeTime: close finishes the
                // activity, continue answers "1". isDispose 0 shows an already-disposed notice
                // whose only button finishes. Any other value shows nothing and sends no answer.
                if (bean.isDispose == 1) {
                    StringBuffer sBuffer = new StringBuffer();
                    sBuffer.append(getResources().getString(R.string.cancellation_protection_explian)).append(bean.disposeTime);
                    final CancellationDialog cancellationProtectionDialog = new CancellationDialog(mContext);
                    cancellationProtectionDialog.setTitle("温馨提示").setMessage(sBuffer.toString()).setCancelButton("关闭", v -> {
                        cancellationProtectionDialog.dismiss();
                        finish();
                    }).setConfirmButton("继续登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //继续登录,执行登录操作
                            if (mJConnectN != null) {
                                mJConnectN.modoStatusCallback(connectionBean, "1");
                            }
                            cancellationProtectionDialog.dismiss();
                        }
                    }).show();
                } else if (bean.isDispose == 0) {
                    final CancellationDialog cancellationedDialog = new CancellationDialog(mContext);
                    cancellationedDialog.setTitle("温馨提示").setMessage(getResources().getString(R.string.cancellationed_explian)).setCancelButton("关闭", v -> {
                        cancellationedDialog.dismiss();
                        finish();
                    }).setConfirmBtnGone().show();
                }
            }

            @Override
            public void modoQueryAppAgreement(final ConnectionBean connectionBean) {
                // Answers "1" when isAgreePolicy is stored as true and "-1" otherwise, with the
                // agree_text string in both cases.
                boolean isAgreePolicy = SPUtil.getInstance(mContext).getBoolean("isAgreePolicy");
                if (isAgreePolicy) {
                    if (mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "1", getBaseContext().getResources().getString(R.string.agree_text));
                    }
                } else {
                    if (mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "-1", getBaseContext().getResources().getString(R.string.agree_text));
                    }
                }
            }

            @Override
            public void modoShowAppAgreement(final ConnectionBean connectionBean, ShowAppAgreementBean bean) {
                // Kept so that onActivityResult can answer this request after PolicyActivity
                // closes.
                mConnnectionBean = connectionBean;
                if (bean != null) {
                    int showAgreeBtn = bean.getShowAgreeBtn();
                    // showAgreeBtn 1 stores isAgreePolicy false before the page opens; any other
                    // value stores true.
                    boolean isAllow = showAgreeBtn == 1;
                    SPUtil.getInstance(MainActivity.this).putBoolean("isAgreePolicy", !isAllow);
                }
                if (mInitBean != null && mInitBean.data != null) {
                    // false routes the PolicyActivity result to the game instead of the launch
                    // flow. Without init data no page opens and the request gets no answer.
                    isFirstLoad = false;
                    String agreementUrl = mInitBean.data.agreementUrl;
                    // biReport is not checked here; requestData creates it under the same
                    // mInitBean.data condition.
                    biReport.AppAgreementReport(MainActivity.this, false, "show");
                    Intent intent = new Intent(MainActivity.this, PolicyActivity.class);
                    intent.putExtra("agreement_url", agreementUrl);
                    if (bean != null) {
                        intent.putExtra("show_agreebtn", bean.getShowAgreeBtn());
                    }
                    startActivityForResult(intent, 4864);
                }
            }

            @Override
            public void modoAgreeAppAgreement(ConnectionBean connectionBean, final Integer result) {
                // 1 stores agreement and 0 stores refusal; other values leave the stored flag as
                // it was. The game gets "1" in every case.
                if (result == 1) {
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                } else if (result == 0) {
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", false);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoStatusCallback(connectionBean, "1");
                }
            }

        });
    }


    // 获取deviceId
    private String getDeviceId_2() {
        // Returns the cached id when there is one; otherwise it tries CommonUtil.getIMEI, then
        // CommonUtil.getDeviceId, then a UUID. The result is written back on every call, so later
        // calls return the same id.
        String deviceId = SPUtil.getInstance(this).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            String IMEI = CommonUtil.getIMEI(this);
            if (TextUtils.isEmpty(IMEI)) {
                deviceId = CommonUtil.getDeviceId(this);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = CommonUtil.getMyUUID();
                }
            } else {
                deviceId = IMEI;
            }
        }
        SPUtil.getInstance(this).putString("deviceId", deviceId);

        return deviceId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine pauses with the activity; both onStart and onResume resume it.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != nativeAndroid) {
            nativeAndroid.resume();
        }
    }


    /**
     * Below API 23 (M), or when all three permissions are already held, init runs at once.
     * Otherwise the result callback is registered before the request, and init runs when the
     * result count reaches the array length.
     */
    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] needPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
            boolean isHasPermission = checkPermission(needPermissions);
            if (!isHasPermission) {
                ConsoleLogUtil.logI("验证授权：checkPermission");
                setPremissionsCallback(new PremissionsCallback() {
                    @Override
                    public void premissionSuccess(String permission) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);

                        // Either storage permission updates the write flag, so with mixed results
                        // the later of the two decides it.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                                Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = true;
                        }

                        // Example: two grants and one denial count 1, 2, 3, and init runs on the
                        // third result.
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }

                    @Override
                    public void premissionFailed(String permission) {
                        isCheckPermission = true;
                        requestPermissionCount++;

                        ConsoleLogUtil.logI("授权失败：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);

                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) ||
                                Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = false;
                        }

                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }
                });
                requestPermissions("读取手机存储权限", needPermissions);
            } else {
                isCheckPermission = true;
                init();
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Only request code 4864, the PolicyActivity page, is handled; other result codes leave
        // everything unchanged.
        if (requestCode == 4864) {
            if (resultCode == RESULT_OK) {
                // Launch-time acceptance stores userAgreementResult, so later launches skip the
                // page, and then moves on to the permission step.
                if (isFirstLoad) {
                    //同意
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "agree");
                    }
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("userAgreementResult", true);
                    edit.apply();
                    doRequestPermission();
                } else {
                    if (mJConnectN != null) {
                        if (biReport != null) {
                            biReport.AppAgreementReport(MainActivity.this, false, "agree");
                        }
                        // Acceptance of a page the game requested stores isAgreePolicy and answers
                        // "1" to the stored request.
                        SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                        mJConnectN.modoStatusCallback(mConnnectionBean, "1");
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                //拒绝
                if (isFirstLoad) {
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "refuse");
                    }
                    // Refusing the launch-time agreement ends the process at once.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    if (mJConnectN != null) {
                        if (biReport != null) {
                            biReport.AppAgreementReport(MainActivity.this, false, "refuse");
                        }
                        // A game-requested refusal answers "-1" and leaves isAgreePolicy as
                        // stored.
                        mJConnectN.modoStatusCallback(mConnnectionBean, "-1");
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts; repeats from holding the key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isExit) {
                isExit = true;
                ToastUtil.showMsg(getApplicationContext(), "再按一次退出程序");

                // Opens the two-second window for a second press.
                mHandler.sendEmptyMessageDelayed(DELAY_TIME, 2000);

            } else {
                // The app quits only when OperateCenter reports success: the engine exits, the
                // activity finishes and the process ends.
                OperateCenter.getInstance().shouldQuitGame(this, new OperateCenter.OnQuitGameListener() {
                    @Override
                    public void onQuitGame(boolean isSuccess) {
                        if (isSuccess) {

                            if (null != nativeAndroid) {
                                nativeAndroid.exitGame();
                            }
                            finish();
                            System.exit(0);
                        }
                    }
                });
            }
            // Consumed, so the default back action never finishes the activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroySDK();
        // Pairs with the bindService call in onCreate.
        unbindService(mServiceConnection);
    }

    /**
     * Restarts through RestartAppTool with the application context from MyApplication and argument
     * 50.
     */
    public static void restartApp(Context c) {
        RestartAppTool.restartAPP(MyApplication.getContext(), 50);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever focus returns, since dialogs and other windows can bring the system
        // bars back.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. The listener reapplies the
     * same flags whenever the fullscreen flag is found cleared, so the bars do not stay visible.
     */
    private void hideNavigationBar() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }
}
