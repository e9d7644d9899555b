/*
 * Runs the app end to end under Robolectric: AppHost plays the Android system, GameServer answers
 * /init and takes reports over local HTTP, and the game's side is played by sending JSON through
 * host.command("game ...") and reading the engine's sentToGame list. Every test starts from a new
 * AppHost and an empty received list, most call play() to get past the first-start screens, and
 * each command lets the looper settle before the next assertion.
 */
package com.lorriria.hsjx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;

import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.SPUtil;

import host.AppHost;
import host.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppHost host;
    /**
     * Read from resources; it is both where GameServer listens and the prefix of every URL the
     * tests expect.
     */
    private String address;

    @Before
    public void setUp() throws IOException {
        host = new AppHost();
        address = host.app.getString(R.string.server_address);
        // start returns at once when the server is already up, so one server serves all tests;
        // clearing received makes index 0 the first request of this test.
        GameServer.start(address);
        GameServer.received.clear();
    }

    // First start through agreement, explanation and permissions into the engine, then the game's init.
    private void play() {
        host.launch();
        host.command("click agree_btn");
        host.command("click confirm_btn");
        // Grants every permission of the pending request, which lets the app go on into the
        // engine.
        host.command("allow");
        // Its reply is the first entry of sentToGame, which initRepliesWithUrl reads.
        game("{\"action\":\"init\",\"callbackId\":\"0\"}");
    }

    /**
     * Returns the newest reply, which is an older one when the action sends none, so tests that
     * expect silence compare sentToGame sizes instead.
     */
    private String game(String json) {
        host.command("game " + json);
        return last();
    }

    private String last() {
        List<String> sent = host.engine().sentToGame;
        // null while the game has been sent nothing.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    private String dialogText() {
        // Empty rather than null without a dialog, so contains() checks simply fail; texts joins
        // the visible TextViews, each followed by a space.
        return host.dialog() == null ? "" : AppHost.texts(host.dialog().getWindow().getDecorView());
    }

    private boolean logged(String text) {
        // Searches the log lines Robolectric captured, for actions whose only visible effect is a
        // log message.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startSendsRandomIdAndOpensAgreement() {
        host.launch();
        assertTrue(host.top() instanceof PolicyActivity);
        // The first request must be /init whose deviceId is hzw_bd plus 12 characters from a to z
        // and 0 to 9, the same set RandomNumUtils draws from.
        assertTrue(GameServer.received.get(0).matches("/init \\{\"deviceId\":\"hzw_bd[a-z0-9]{12}\".*"));
    }

    @Test
    public void firstStartAgreeLeadsToEngine() {
        play();
        assertEquals(address + "/game/index.html", host.engine().entryUrl);
        // Agreeing is remembered in the userAgreementResult preferences under the key of the same
        // name.
        assertTrue(host.app.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));
    }

    @Test
    public void firstStartRefuseEndsProcess() {
        host.launch();
        host.command("click refuse_btn");
        // Refusing kills the process without leaving a relaunch alarm, which AppHost reports as
        // ended.
        assertTrue(host.ended);
    }

    @Test
    public void deniedPermissionsStillInitAndUseInternalFiles() {
        host.launch();
        host.command("click agree_btn");
        host.command("click confirm_btn");
        host.command("deny");
        assertEquals(address + "/game/index.html", host.engine().entryUrl);
        // Without the permissions the preload path still lies under the app's internal files
        // directory.
        assertTrue(PreloadUtil.preloadPath.startsWith(host.app.getFilesDir().getPath()));
    }

    @Test
    public void laterStartGoesStraightToEngine() {
        play();
        // Dropping the activities but keeping preferences imitates a second start; with received
        // cleared, get(0) is the new /init, which must carry no generated hzw_bd id.
        host.stack.clear();
        GameServer.received.clear();
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
        assertNull(host.dialog());
        assertEquals(address + "/game/index.html", host.engine().entryUrl);
        assertTrue(!GameServer.received.get(0).contains("hzw_bd"));
    }

    @Test
    public void initFailureShowsMessageAndTapRetries() throws IOException {
        GameServer.stop();
        host.launch();
        // With the server stopped, /init fails and the top screen's tips_tv shows the failure
        // text.
        TextView tips = host.top().findViewById(R.id.tips_tv);
        assertTrue(tips.getText().toString().startsWith("网络请求失败"));
        GameServer.start(address);
        // Tapping the text retries /init, which now succeeds and opens the agreement screen.
        host.command("click tips_tv");
        assertTrue(host.top() instanceof PolicyActivity);
    }

    @Test
    public void initRepliesWithUrl() {
        play();
        // The reply echoes callbackId 0 and gives the game URL as the address plus /game/.
        assertEquals("{\"action\":\"init\",\"callbackId\":\"0\",\"data\":{\"url\":\"" + address + "/game/\"}}", host.engine().sentToGame.get(0));
    }

    @Test
    public void loginRepliesAndReentryRetriesPendingLogin() {
        play();
        // A first login replies at once with a numeric uid and a non-empty state.
        assertTrue(game("{\"action\":\"login\",\"callbackId\":\"1\"}").matches(".*\"callbackId\":\"1\",\"data\":\\{\"uid\":\"\\d+\",\"state\":\".+\"}}"));
        int replies = host.engine().sentToGame.size();
        // A second login sends nothing yet; it waits as a pending login.
        game("{\"action\":\"login\",\"callbackId\":\"2\"}");
        assertEquals(replies, host.engine().sentToGame.size());
        // Bringing MainActivity back with a new intent retries the pending login; newIntent is
        // called by hand because AppHost does not route intents to existing activities.
        host.stack.get(host.stack.size() - 1).newIntent(new Intent(host.app, MainActivity.class));
        host.settle();
        // game() returns the newest entry, which must be the retried login's reply carrying
        // callbackId 2.
        assertTrue(game("{\"action\":\"loginSuc\"}").contains("\"callbackId\":\"2\""));
    }

    @Test
    public void payAnswersUnpaid() {
        play();
        game("{\"action\":\"pay\",\"data\":{\"money\":6,\"trade_no\":\"T1\",\"role\":\"r\"}}");
        // The pay result is checked only in the log: success false, with the trade number T1 as
        // its message.
        assertTrue(logged("success === false"));
        assertTrue(logged("msg === T1"));
    }

    @Test
    public void doJsReadyRepliesVersions() {
        play();
        String reply = game("{\"action\":\"doJsReady\",\"callbackId\":\"3\"}");
        // The versions are fixed values, and the language follows Robolectric's default locale.
        assertTrue(reply.contains("\"appVersion\":\"1.2.5\",\"appVersionCode\":21,\"gameVersionCode\":1002005,\"systemLanguage\":\"en-US\""));
        // The functions list must begin with share and evaluate.
        assertTrue(reply.contains("\"functions\":[\"share\",\"evaluate\""));
    }

    @Test
    public void gameEventsReachTheirCallbacks() {
        play();
        game("{\"action\":\"roleLogin\",\"data\":{\"userId\":7,\"userName\":\"n\",\"sid\":\"s1\",\"level\":3,\"degree\":\"d\"}}");
        // The sid of roleLogin ends up in OperateCenter's mServer field, read here by reflection.
        assertEquals("s1", ReflectionHelpers.getField(OperateCenter.getInstance(), "mServer"));
        for (String action : new String[]{"roleCreate", "roleLevelUp", "accountCreate", "loginSuc", "exitGame"}) {
            // level arrives as a string here, unlike the number in roleLogin; each action must
            // leave a log line naming it.
            game("{\"action\":\"" + action + "\",\"data\":{\"level\":\"4\"}}");
            assertTrue(action, logged("调用" + action));
        }
        // The loginFail reason sits under data.data and must appear in the logged failure line.
        game("{\"action\":\"loginFail\",\"data\":{\"data\":\"why\"}}");
        assertTrue(logged("登录失败:why"));
    }

    @Test
    public void progressAndCloseLoadingDriveLoadingScreen() {
        play();
        game("{\"action\":\"runProgress\",\"data\":{\"loaded\":3,\"total\":10,\"content\":\"loading\"}}");
        ProgressBar progress = host.top().findViewById(R.id.progress_pb);
        // loaded 3 and total 10 become progress 3 out of a maximum of 10.
        assertEquals(3, progress.getProgress());
        assertEquals(10, progress.getMax());
        game("{\"action\":\"closeLoading\"}");
        // closeLoading hides the loading view with GONE.
        assertEquals(View.GONE, host.top().findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void conversationOpensServicePageAndPausesEngine() {
        play();
        // One service is bound once the game runs; destroying the bottom activity later must
        // unbind it.
        assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
        game("{\"action\":\"showConversation\",\"data\":{\"identity\":\"u1\"}}");
        assertTrue(host.top() instanceof WebviewActivity);
        // The identity u1 is sent as the JSON text "u1" and URL-encoded, each quote becoming %22.
        assertEquals("https://support.example/customer/to/page?data=%22u1%22", host.top().getIntent().getStringExtra("url"));
        // The engine pauses while the service page is on top and runs again once back finishes the
        // page.
        assertEquals("paused", host.engine().state);
        host.command("back");
        assertEquals("running", host.engine().state);
        // Drives the bottom activity through pause, stop and destroy by hand, outside AppHost's
        // stack bookkeeping.
        host.stack.get(0).pause().stop().destroy();
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
    }

    @Test
    public void scoreOpensStorePageAndRepliesOne() {
        play();
        // modoScore replies status 1 and opens the store page, an intent without a component that
        // AppHost records in outside.
        assertTrue(game("{\"action\":\"modoScore\",\"callbackId\":\"5\"}").endsWith("\"data\":{\"status\":\"1\"}}"));
        // The store link ends with the app's package name.
        assertEquals("market://details?id=com.lorriria.hsjx", host.outside.get(host.outside.size() - 1).getDataString());
    }

    @Test
    public void saveImageStoresPictureOrRepliesZero() {
        play();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap gives a small valid PNG to send.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the JSON string.
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // Sent with a data-URI prefix, which StringToBitMap strips at the comma; a good image
        // replies status 1.
        assertTrue(game("{\"action\":\"modoSaveImgToLocal\",\"data\":{\"base64\":\"data:image/png;base64," + base64 + "\"}}").endsWith("{\"status\":\"1\"}}"));
        // Exactly one picture must be in the shared Pictures folder after the save.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        // A string that yields no image gets status 0.
        assertTrue(game("{\"action\":\"modoSaveImgToLocal\",\"data\":{\"base64\":\"A\"}}").endsWith("{\"status\":\"0\"}}"));
    }

    @Test
    public void disposeAccountCancelRepliesZeroConfirmRepliesOneAndRestarts() {
        play();
        game("{\"action\":\"modoDisposeAccount\"}");
        // The first confirm leads to a second dialog, whose cancel answers status 0.
        host.command("click confirm_btn");
        host.command("click cancel_btn");
        assertTrue(last().endsWith("{\"status\":\"0\"}}"));
        // Kept to show later that the restart built a new MainActivity.
        MainActivity main = host.find(MainActivity.class);
        game("{\"action\":\"modoDisposeAccount\"}");
        host.command("click confirm_btn");
        // Confirming both dialogs answers status 1 and shows the success explanation.
        host.command("click confirm_btn");
        assertTrue(last().endsWith("{\"status\":\"1\"}}"));
        assertTrue(dialogText().contains(host.app.getString(R.string.cancellation_suc_explian)));
        // Its cancel button restarts the app, so a different MainActivity is found.
        host.command("click cancel_btn");
        assertNotSame(main, host.find(MainActivity.class));
    }

    @Test
    public void cancellationProtectionContinuesOrDeletedFinishes() {
        play();
        // isDispose 1 shows a protection dialog containing disposeTime; confirming answers status
        // 1.
        game("{\"action\":\"modoCancellation\",\"data\":{\"isDispose\":1,\"disposeTime\":\"2026-12-31\"}}");
        assertTrue(dialogText().contains("2026-12-31"));
        host.command("click confirm_btn");
        assertTrue(last().endsWith("{\"status\":\"1\"}}"));
        // isDispose 0 shows the deleted-account text; its cancel button finishes MainActivity, so
        // find returns null.
        game("{\"action\":\"modoCancellation\",\"data\":{\"isDispose\":0}}");
        assertTrue(dialogText().contains(host.app.getString(R.string.cancellationed_explian)));
        host.command("click cancel_btn");
        assertNull(host.find(MainActivity.class));
    }

    @Test
    public void agreeAndQueryAppAgreement() {
        play();
        String text = host.app.getString(R.string.agree_text);
        // Before agreeing the status is -1, with agree_text alongside.
        assertTrue(game("{\"action\":\"modoQueryAppAgreement\"}").endsWith("{\"status\":\"-1\",\"text\":\"" + text + "\"}}"));
        // result 1 stores the agreement, after which the query answers 1.
        assertTrue(game("{\"action\":\"modoAgreeAppAgreement\",\"data\":{\"result\":1}}").endsWith("{\"status\":\"1\"}}"));
        assertTrue(game("{\"action\":\"modoQueryAppAgreement\"}").endsWith("{\"status\":\"1\",\"text\":\"" + text + "\"}}"));
    }

    @Test
    public void showAppAgreementRepliesAgreeOrRefuse() {
        play();
        game("{\"action\":\"modoShowAppAgreement\",\"data\":{\"showAgreeBtn\":1}}");
        // showAgreeBtn 1 opens the agreement screen while the stored flag is still false.
        assertTrue(host.top() instanceof PolicyActivity);
        assertTrue(!SPUtil.getInstance(host.app).getBoolean("isAgreePolicy"));
        host.command("click agree_btn");
        // Agreeing replies 1 and stores isAgreePolicy.
        assertTrue(last().endsWith("{\"status\":\"1\"}}"));
        assertTrue(SPUtil.getInstance(host.app).getBoolean("isAgreePolicy"));
        game("{\"action\":\"modoShowAppAgreement\",\"data\":{\"showAgreeBtn\":1}}");
        host.command("click refuse_btn");
        // Refusing here only replies -1 and returns to MainActivity, unlike refusing on first
        // start, which ends the process.
        assertTrue(last().endsWith("{\"status\":\"-1\"}}"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void reloadGameRestartsApp() {
        play();
        MainActivity main = host.find(MainActivity.class);
        game("{\"action\":\"reloadGame\"}");
        // reloadGame finishes the old MainActivity, and a new one loads the same entry URL.
        assertTrue(main.isFinishing());
        assertNotSame(main, host.find(MainActivity.class));
        assertEquals(address + "/game/index.html", host.engine().entryUrl);
    }

    @Test
    public void backOnceToastsTwiceAsksToQuit() {
        play();
        host.command("back");
        // A single back only shows a toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog());
        host.command("back");
        // A second back asks whether to quit; the click that follows reaches Android's button2
        // through AppHost's fallback to platform ids.
        assertTrue(dialogText().contains("确定退出游戏吗？"));
        // Also in the app that logout starts again, before the game's init.
        host.command("click button2");
        host.command("logout");
        host.command("back");
        host.command("back");
        assertTrue(dialogText().contains("确定退出游戏吗？"));
    }

    @Test
    public void logoutRestartsApp() {
        play();
        MainActivity main = host.find(MainActivity.class);
        host.command("logout");
        // logout restarts the app: the old MainActivity finishes and a new one takes its place.
        assertTrue(main.isFinishing());
        assertNotSame(main, host.find(MainActivity.class));
    }

    @Test
    public void jsErrorShowsToast() {
        play();
        game("{\"action\":\"onJSError\",\"data\":{\"message\":\"boom\"}}");
        // onJSError shows its message as a toast.
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugViewShowsVersionAndConsole() {
        play();
        // The debug label begins with v and the app version.
        assertTrue(((TextView) host.top().findViewById(R.id.tv_memory)).getText().toString().startsWith("v1.2.5"));
        host.command("click console_btn");
        // console_btn opens a dialog listing the loaded address.
        assertTrue(dialogText().contains("加载的地址：" + address + "/game/index.html"));
    }

    @Test
    public void focusBringsImmersiveBack() {
        play();
        // Regaining focus on the bottom activity must set HIDE_NAVIGATION again; the mask ignores
        // the other flags.
        host.stack.get(0).windowFocusChanged(true);
        int flags = host.top().getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void agreementAndAuthorizationReportsReachServer() {
        play();
        String reports = String.join("\n", GameServer.received);
        // Agreeing on first start reports app_agreement with firstStart true, and the permission
        // step reports app_authorization with action continue.
        assertTrue(reports.contains("/report {\"event\":\"app_agreement\",\"action\":\"agree\",\"firstStart\":true"));
        assertTrue(reports.contains("/report {\"event\":\"app_authorization\",\"action\":\"continue\""));
    }

    @Test
    public void emptyCallsAndBadMessagesGetNoReply() {
        play();
        int replies = host.engine().sentToGame.size();
        // Each action here, an unknown one included, must send the game nothing.
        for (String action : new String[]{"playVideo", "playVideoErr", "share", "certification", "costPay", "accountLogin", "sdk2Adjust", "onError", "unknown"}) {
            game("{\"action\":\"" + action + "\",\"data\":{\"type\":1}}");
        }
        // Text that is not JSON and a pay whose data is a string must also go unanswered, without
        // leaving MainActivity.
        game("not json");
        game("{\"action\":\"pay\",\"data\":\"x\"}");
        assertEquals(replies, host.engine().sentToGame.size());
        assertTrue(host.top() instanceof MainActivity);
    }
}
