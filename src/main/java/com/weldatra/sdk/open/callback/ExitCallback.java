/*
 * The choice arrives through callback as a string code, compared as text.
 */
package com.weldatra.sdk.open.callback;

/**
 * 退出游戏回调："1" 确定退出，Result.CANCEL 取消
 */
public interface ExitCallback {
    interface Result {
        String CANCEL = "0";
    }

    void callback(String result);
}
