package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret engine's player interface (the game engine is not rebuilt here): only the
 * handler type that pages call.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
