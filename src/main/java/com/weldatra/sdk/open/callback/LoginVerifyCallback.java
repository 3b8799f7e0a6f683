/*
 * A single method hands the verification result back as one string.
 */
package com.weldatra.sdk.open.callback;

/**
 * CP登录验证结果回调
 */
public interface LoginVerifyCallback {
    void onFinish(String result);
}
