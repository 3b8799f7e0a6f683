package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the ad SDK's (Pangle) reward video: not the real SDK, nothing is played. Showing it
 * runs a whole viewing on the main thread: shown, played to the end, rewarded with the slot's
 * reward, closed.
 */
public class TTRewardVideoAd {
    private final AdSlot slot;
    private final Handler handler;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot, Handler handler) {
        this.slot = slot;
        this.handler = handler;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
        void onSkippedVideo();
    }

    /** 0: a plain reward video. */
    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        handler.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            listener.onAdClose();
        });
    }
}
