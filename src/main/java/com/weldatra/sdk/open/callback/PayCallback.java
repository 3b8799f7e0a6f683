/*
 * Every result is a string code; compare with equals, since "1" and the Result constants are text.
 */
package com.weldatra.sdk.open.callback;

/**
 * 支付回调："1" 成功，下列结果之外的值为失败
 */
public interface PayCallback {
    interface Result {
        String CANCEL = "-1";  // 用户取消
        String CONFIRM = "2";  // 支付正在确认
        String NONE = "3";     // 未获取到支付结果
    }

    void callback(String result);
}
