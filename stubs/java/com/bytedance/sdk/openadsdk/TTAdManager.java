package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's (Pangle) manager: not the real SDK, ad services are not rebuilt. It is
 * set up with the app id and debug flag; with debug on, loads are logged.
 */
public class TTAdManager {
    final String appId;
    final boolean debug;

    public TTAdManager(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    /** Callbacks of the returned loader are posted to the context's main thread. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this, context.getMainLooper());
    }

    public void requestPermissionIfNecessary(Context context) {
        // The stand-in reads nothing from the device, so it needs no permission.
    }
}
