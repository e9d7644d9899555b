// The start's Android side, under Robolectric: does what Android's launcher and activity manager would do for the
// app (launch, the activities it starts, results handed back, permission answers, the process ending and the
// alarm that relaunches it) and carries out the start's commands. The tests drive the app through it too.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;

import com.lorriria.hsjx.MainActivity;
import com.lorriria.hsjx.SplashActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private ShadowActivity.PermissionsRequest mAnsweredRequest;
    private int mToastCount;
    public final List<Intent> outside = new ArrayList<>();
    public boolean ended;

    public AppHost launch() {
        // Each launch builds a new SplashActivity on top of whatever is in the stack, whereas
        // Android's launcher brings an existing task to the front.
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class), -1);
        settle();
        return this;
    }

    public void command(String line) {
        String[] words = line.trim().split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click":
                click(arg);
                break;
            case "back":
                Window.Callback target = dialog() != null ? dialog() : top();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "allow":
            case "deny":
                answerPermissions(words[0].equals("allow"));
                break;
            case "logout":
                OperateCenter.getInstance().logout();
                break;
            case "game":
                if (engine() == null) {
                    System.out.println("[host] the engine has not started");
                } else {
                    engine().callFromGame("sendToNative", arg);
                }
                break;
            default:
                System.out.println("[host] commands: click <id name>, back, allow, deny, logout, game <json>");
        }
        settle();
    }

    private void click(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Window window = dialog() != null ? dialog().getWindow() : top().getWindow();
        View view = id == 0 ? null : window.getDecorView().findViewById(id);
        if (view == null) {
            System.out.println("[host] no view " + idName);
        } else {
            view.performClick();
        }
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == mAnsweredRequest) {
            System.out.println("[host] no permission request");
            return;
        }
        mAnsweredRequest = request;
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer here, while Android's permission dialog
        // lets the user grant or deny each one.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    // Runs the main looper (100 ms of its clock a round) and follows the activities until the app is quiet and no
    // request is under way.
    public void settle() {
        for (int quiet = 0; quiet < 3; ) {
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "BaseHttp".equals(t.getName()));
            if (busy) {
                ShadowLooper.shadowMainLooper().idle();
                LockSupport.parkNanos(5_000_000);
            } else {
                ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            }
            quiet = follow() || busy ? 0 : quiet + 1;
        }
    }

    private boolean follow() {
        boolean moved = false;
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            // A dead process runs nothing more; an alarm it left relaunches the app.
            ShadowProcess.clearKilledProcesses();
            stack.clear();
            mRequestCodes.clear();
            shadowOf(app).clearNextStartedActivities();
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            System.out.println("[host] the process ended" + (alarm == null ? "" : "; its alarm relaunches the app"));
            ended = alarm == null;
            if (alarm != null) {
                // The saved intent is opened at once, without waiting for the alarm's trigger time
                // as AlarmManager would.
                open(shadowOf(alarm.operation).getSavedIntent(), -1);
            }
            return true;
        }
        // Every started activity is built anew on top; intent flags and launch modes that Android
        // honours, such as clearing the activities above an existing one, are not applied.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; moved = true) {
            open(next.intent, next.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                int requestCode = mRequestCodes.remove(i);
                (wasTop ? stack.remove(i).pause() : stack.remove(i)).stop().destroy();
                if (wasTop && i > 0) {
                    if (requestCode >= 0) {
                        shadowOf(top()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    stack.get(i - 1).resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    private void open(Intent intent, int requestCode) {
        // An intent without a component is only recorded, not resolved; Android would look for a
        // matching activity, the app's own included.
        if (intent.getComponent() == null) {
            outside.add(intent);
            System.out.println("[host] opened outside the app: " + (intent.getData() != null ? intent.getData() : intent.getAction()));
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        mRequestCodes.add(requestCode);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).get())) {
                return type.cast(stack.get(i).get());
            }
        }
        return null;
    }

    public EgretNativeAndroid engine() {
        MainActivity main = find(MainActivity.class);
        return main == null ? null : ReflectionHelpers.getField(main, "nativeAndroid");
    }

    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    public void print() {
        StringBuilder sb = new StringBuilder("[screen] ").append(top() == null ? "none" : top().getClass().getSimpleName());
        if (dialog() != null) {
            sb.append(" | dialog: ").append(texts(dialog().getWindow().getDecorView()).trim());
        }
        if (ShadowToast.shownToastCount() > mToastCount) {
            mToastCount = ShadowToast.shownToastCount();
            sb.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(sb);
    }
}
