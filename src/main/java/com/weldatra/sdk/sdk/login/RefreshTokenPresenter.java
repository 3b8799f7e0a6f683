package com.weldatra.sdk.sdk.login;

import android.content.Context;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.user.UserCenter;

import org.json.JSONObject;

/**
 * Swaps the stored token for a new one with a new expiry. A failure is only logged, so the view
 * is not told and the next resume tries again.
 */
public class RefreshTokenPresenter {

    private final RefreshTokenContract.View view;

    public RefreshTokenPresenter(RefreshTokenContract.View view) {
        this.view = view;
    }

    public void getRefreshToken() {
        final Context context = MCHApiFactory.getMCApi().getContext();
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.REFRESH_TOKEN,
                UserCenter.getInstance().userFields(context), "user_refresh_token", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                String token = data.optString("token");
                UserCenter.getInstance().setToken(context, token, data.optString("expires"));
                view.refreshSuccess(token);
            }

            @Override
            public void onFailure(int code, String msg) {
                Lg.d("RefreshTokenPresenter failed " + code + " " + msg);
            }
        });
    }
}
