package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Egret native engine (a game engine is not rebuilt here). It keeps the settings
 * and the game's address without fetching it, shows an empty root view, and plays the web page's
 * side: {@link #callFromPage} calls a registered handler as the page would, and {@link #toPage}
 * holds what was sent to the page.
 */
public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    /** The engine created last, for the page's side. */
    public static volatile EgretNativeAndroid last;

    public final Config config = new Config();
    /** Messages the page received, in order, as {name, message}. */
    public final List<String[]> toPage = new CopyOnWriteArrayList<>();
    public volatile String url;
    public volatile boolean paused;
    public volatile boolean exited;

    private final Map<String, INativePlayer.INativeInterface> handlers = new ConcurrentHashMap<>();
    private final FrameLayout root;

    public EgretNativeAndroid(Context context) {
        root = new FrameLayout(context);
        last = this;
    }

    /** Records the game's address; the page is never fetched. */
    public boolean initialize(String gameUrl) {
        url = gameUrl;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        handlers.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        toPage.add(new String[]{name, message});
    }

    public void exitGame() {
        exited = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** The page calls the handler registered under name. */
    public void callFromPage(String name, String message) {
        handlers.get(name).callback(message);
    }
}
