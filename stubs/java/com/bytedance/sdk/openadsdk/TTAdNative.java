package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ad SDK's (Pangle) ad loader: not the real SDK, no ad is fetched. A slot with a
 * code id gives a reward video at once (loaded, then cached); one without gives an error.
 */
public class TTAdNative {
    private final TTAdManager manager;
    private final Handler handler;

    TTAdNative(TTAdManager manager, Looper looper) {
        this.manager = manager;
        this.handler = new Handler(looper);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (manager.debug) {
            Log.d("TTAdSdk", "app " + manager.appId + " loads reward video " + slot.codeId);
        }
        handler.post(() -> {
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                listener.onError(-1, "no code id");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot, handler));
            listener.onRewardVideoCached();
        });
    }
}
