package com.weldatra.sdk.sdk.login;

/**
 * Logout: the view clears the stored login once the server has dropped the token.
 */
public interface UserLogoutContract {

    interface View {
        void clearUserInfo();
    }
}
