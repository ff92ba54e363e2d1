// Stand-in for the Egret native engine: it has no renderer and no JS. It keeps the config, the game
// URL and the interfaces that the app registers; the game's side calls them through callFromGame,
// and what the app sends to the game is printed on standard output.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {

    /** The engine that the app made last: the game's side reaches the app through it. */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    public final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    public String gameUrl;
    public boolean running;
    private final Context context;
    private FrameLayout root;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public String preloadPath;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    /** The engine draws with OpenGL ES 2.0, so the device must report at least that. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String gameUrl) {
        this.gameUrl = gameUrl;
        root = new FrameLayout(context);
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = root != null;
    }

    /** Ends the game: it does not run again. */
    public void exitGame() {
        root = null;
        running = false;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** A message from the app to the game. */
    public void callExternalInterface(String name, String message) {
        System.out.println(name + " " + message);
    }

    /** A message from the game to the app; false when no interface has that name. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null) {
            callback.callback(message);
        }
        return callback != null;
    }
}
