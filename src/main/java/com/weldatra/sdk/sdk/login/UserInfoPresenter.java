/*
 * Two posts carry the stored token and user id from userFields. One fills the UserCenter singleton
 * with the user's details and hands the view its LoginResult; the other refreshes only today's
 * play time on each heartbeat. A refused details request also reaches the game through
 * loginFailed, which PlatformLoginDialog calls as well.
 */
package com.weldatra.sdk.sdk.login;

import android.content.Context;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.open.callback.UserInfoCallback;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Loads the logged-in user's details and, on each heartbeat, today's play time into UserCenter.
 */
public class UserInfoPresenter {

    private final UserInfoContract.View view;

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
    }

    /**
     * A refusal is shown and handed to the game's login callback with the server's code.
     */
    public void requestUserInfo() {
        final Context context = MCHApiFactory.getMCApi().getContext();
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.USER_INFO,
                UserCenter.getInstance().userFields(context), "user_info", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                UserCenter user = UserCenter.getInstance();
                user.setUserType(data.optString("user_type"));
                // Only the exact string "1" counts as checked; anything else, including a missing
                // key, leaves it false.
                user.setCheckIdCard("1".equals(data.optString("id_card_checked")));
                // These fallbacks match UserCenter.clear: age -1, play time 0 and a 60-second
                // heartbeat when the reply lacks a value.
                user.setAge(data.optInt("age", -1));
                user.setPlayTime(data.optInt("play_minutes"));
                user.setPlayTimeInterval(data.optInt("beat_interval", 60));
                user.setBindPhone(data.optString("phone"));
                // The view receives the LoginResult object that UserCenter already holds, not a
                // new one.
                view.showUserInfo(user.getLoginResult());
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(context, msg);
                loginFailed(code);
            }
        });
    }

    /**
     * Hands the game's login callback a LoginResult with the server's code.
     */
    public static void loginFailed(int code) {
        // Static so the login dialog can report a refusal without a presenter. With no callback
        // registered nothing happens; otherwise a code of 1003 reaches the game as "1003".
        UserInfoCallback callback = MCHApiFactory.getMCApi().getUserInfoCallback();
        if (callback != null) {
            LoginResult result = new LoginResult();
            result.setCode(String.valueOf(code));
            callback.onFinish(result);
        }
    }

    /**
     * A refused or failed heartbeat is only logged; the next one asks again.
     */
    public void requestUserBeatInterval() {
        Context context = MCHApiFactory.getMCApi().getContext();
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.USER_BEAT,
                UserCenter.getInstance().userFields(context), "user_beat", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only the play time is updated here; the heartbeat period stays as the details
                // request set it.
                UserCenter.getInstance().setPlayTime(data.optInt("play_minutes"));
                // The view gets the whole reply as JSON text.
                view.showUserBeatInterval(data.toString());
            }

            @Override
            public void onFailure(int code, String msg) {
                Lg.d("UserInfoPresenter beat failed " + code + " " + msg);
            }
        });
    }
}
