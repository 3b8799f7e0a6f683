// Stand-in for the ReYun Tracking (热云) SDK: not the real SDK, calls are logged and the device id is the Android ID.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Tracking {

    private static final String TAG = "Tracking";
    private static Context context;

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context ctx, String appKey, String channelId) {
        context = ctx;
        Log.d(TAG, "init " + appKey + "," + channelId);
    }

    public static void exitSdk() {
        context = null;
        Log.d(TAG, "exitSdk");
    }

    /**
     * 启动时传入的 context 的 Android ID，未启动时为 "unknown"
     */
    public static String getDeviceId() {
        return context == null ? "unknown" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
