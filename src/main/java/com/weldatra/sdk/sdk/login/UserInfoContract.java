package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.open.bean.LoginResult;

/**
 * User details: the view receives the logged-in user once the details are loaded, and each
 * heartbeat's answer once today's play time is loaded.
 */
public interface UserInfoContract {

    interface View {
        void showUserInfo(LoginResult result);

        void showUserBeatInterval(String result);
    }
}
