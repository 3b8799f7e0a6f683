package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's (Pangle) constants: not the real SDK, only the scene the app passes. */
public interface TTAdConstant {
    enum RitScenes { CUSTOMIZE_SCENES }
}
