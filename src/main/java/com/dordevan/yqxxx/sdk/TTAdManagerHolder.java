package com.dordevan.yqxxx.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.dordevan.yqxxx.SdkImpl;

/**
 * Holds the ad SDK's manager; MainActivity sets it up once, with SdkImpl's ad app id and debug flag.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager;

    public static void init(Context context) {
        if (sManager == null) {
            sManager = new TTAdManager(SdkImpl.AD_APP_ID, SdkImpl.AD_IS_DEBUG);
        }
    }

    public static TTAdManager get() {
        return sManager;
    }
}
