/*
 * Results arrive as strings, so compare them with equals, not by identity.
 */
package com.weldatra.sdk.open.callback;

/**
 * 注销回调："1" 成功，Result.FAIL 失败
 */
public interface LogoutCallback {
    interface Result {
        String FAIL = "0";
    }

    void onFinish(String result);
}
