package com.weldatra.sdk.sdk.login;

/**
 * Token refresh: the view receives the new token once it is stored.
 */
public interface RefreshTokenContract {

    interface View {
        void refreshSuccess(String result);
    }
}
