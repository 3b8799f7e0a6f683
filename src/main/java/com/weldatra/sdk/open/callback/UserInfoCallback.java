/*
 * onFinish hands over the whole LoginResult, whose code field carries the outcome.
 */
package com.weldatra.sdk.open.callback;

import com.weldatra.sdk.open.bean.LoginResult;

/**
 * 登录结果回调，code 为 "200" 表示登录成功
 */
public interface UserInfoCallback {
    void onFinish(LoginResult result);
}
