// Stand-in for the Egret native engine, which can't be had here: it renders nothing and runs no game. It records
// the entry URL and the engine state, passes the game's calls to the registered interfaces (callFromGame), and
// keeps and prints what native sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public final Config config = new Config();
    public final List<String> sentToGame = new ArrayList<>();
    public String entryUrl;
    public String state = "created";
    private final FrameLayout mRootFrameLayout;
    private final Map<String, ExternalInterface> mInterfaces = new HashMap<>();

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public interface ExternalInterface {
        void callback(String message);
    }

    public EgretNativeAndroid(Context context) {
        mRootFrameLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        entryUrl = url;
        state = "running";
        System.out.println("[engine] started on " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootFrameLayout;
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "running";
    }

    public void exitGame() {
        state = "exited";
        System.out.println("[engine] exited");
    }

    public void setExternalInterface(String name, ExternalInterface externalInterface) {
        mInterfaces.put(name, externalInterface);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(message);
        System.out.println("[engine] " + name + " -> game: " + message);
    }

    // The game's side: a JavaScript call of a registered interface.
    public void callFromGame(String name, String message) {
        mInterfaces.get(name).callback(message);
    }
}
