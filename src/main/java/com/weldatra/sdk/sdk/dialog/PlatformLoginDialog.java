/*
 * Shows a login form that has no title and cannot be cancelled. Both of its buttons go through
 * login, which posts their fields to the SDK domain under a single request tag. On success the
 * reply is written into the UserCenter singleton, partly in memory and partly in the SDK
 * preferences, before the dialog closes and MCHApiFactory is asked for the user's details. On
 * refusal the server's text goes into the message view, the code is passed on, and nothing is
 * stored.
 */
package com.weldatra.sdk.sdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.login.UserInfoPresenter;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.wwhd.zqxz.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login by account and password, or as a new visitor. A login stores the account, token and
 * password in UserCenter, closes, and has MCHApiFactory load the user's details, which runs the
 * rest. A refusal shows the server's message, stays open and tells the game's login callback.
 */
public class PlatformLoginDialog extends DialogFragment {

    private EditText account;
    private EditText password;
    private TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // With cancel off, neither back nor a touch outside closes the form, so only a successful
        // login dismisses it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sdk_dialog_login, container, false);
        account = root.findViewById(R.id.login_account);
        password = root.findViewById(R.id.login_password);
        message = root.findViewById(R.id.login_msg);
        // getArguments() is read without a null check, so the dialog must be created with an
        // arguments Bundle. Its "account" and "password" values prefill the two fields.
        account.setText(getArguments().getString("account"));
        password.setText(getArguments().getString("password"));
        root.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> fields = new HashMap<>();
                // The account is trimmed but the password is sent exactly as typed, so any spaces
                // in it count.
                fields.put("account", account.getText().toString().trim());
                fields.put("password", password.getText().toString());
                login(UrlMgr.LOGIN, fields);
            }
        });
        root.findViewById(R.id.login_visitor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> fields = new HashMap<>();
                fields.put("device_no", MCHApiFactory.getMCApi().getDeviceNo());
                login(UrlMgr.VISITOR_LOGIN, fields);
            }
        });
        return root;
    }

    private void login(String path, Map<String, String> fields) {
        // Clears an earlier refusal so that an old message is not left showing while the new
        // request runs.
        message.setText("");
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + path, fields, "user_login", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Context context = MCHApiFactory.getMCApi().getContext();
                UserCenter user = UserCenter.getInstance();
                // The account goes both into memory and into the preferences. The token, user id
                // and password go only into the preferences.
                user.setLoginAccount(data.optString("account"));
                user.setAccount(context, data.optString("account"));
                user.setToken(context, data.optString("token"), data.optString("expires"));
                user.setUserId(context, data.optString("user_id"));
                // A visitor's password is the server's, so it too is kept for the next login.
                user.setUserPwd(context, data.optString("password"));
                user.setAutoSavePwd(context, "1");
                // dismissAllowingStateLoss avoids an exception if the reply arrives after the host
                // has saved its state.
                dismissAllowingStateLoss();
                // Comes after the token and user id are stored. The user requests in
                // UserInfoPresenter read both back from the preferences through userFields.
                MCHApiFactory.getMCApi().requestUserInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                message.setText(msg);
                UserInfoPresenter.loginFailed(code);
            }
        });
    }

    public static class Builder extends DialogBuilder<PlatformLoginDialog> {

        @Override
        protected PlatformLoginDialog create() {
            return new PlatformLoginDialog();
        }
    }
}
