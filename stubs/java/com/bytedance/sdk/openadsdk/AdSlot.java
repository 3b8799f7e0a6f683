package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's (Pangle) AdSlot: not the real SDK, ad services are not rebuilt. It only
 * carries the request settings that the app sets.
 */
public class AdSlot {
    String codeId;
    boolean supportDeepLink;
    String rewardName;
    int rewardAmount;
    float expressWidth;
    float expressHeight;
    String userId;
    String mediaExtra;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { slot.supportDeepLink = support; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setUserID(String userId) { slot.userId = userId; return this; }
        public Builder setMediaExtra(String extra) { slot.mediaExtra = extra; return this; }
        // 1 vertical, 2 landscape
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
