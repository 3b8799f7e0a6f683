package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.user.UserCenter;

import org.json.JSONObject;

/**
 * Has the server drop the stored token. The login is cleared here even when the server refuses,
 * since the game has already been told of the logout.
 */
public class UserLogoutPresenter {

    private final UserLogoutContract.View view;

    public UserLogoutPresenter(UserLogoutContract.View view) {
        this.view = view;
    }

    public void logoutInfo() {
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.LOGOUT,
                UserCenter.getInstance().userFields(MCHApiFactory.getMCApi().getContext()), "user_logout", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                view.clearUserInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                Lg.d("UserLogoutPresenter failed " + code + " " + msg);
                view.clearUserInfo();
            }
        });
    }
}
