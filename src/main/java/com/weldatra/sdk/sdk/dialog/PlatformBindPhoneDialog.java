/*
 * Builder, through DialogBuilder.show, sets the "account" and "force" arguments before showing the
 * dialog. onCreate uses force to set cancelability, and onCreateView puts the account into its
 * label. The submit button sends UserCenter's user fields plus the phone through BasicHttp.
 * BasicHttp's callbacks run on the main thread, so they can touch the views directly.
 */
package com.weldatra.sdk.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.wwhd.zqxz.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * Binds a phone to the account shown. Once the server takes it, UserCenter holds the phone and
 * the user type (a visitor becomes a regular account), the dialog closes and the play-time rules
 * run again. A refusal shows the server's message and the dialog stays. Forced closed, it can't be
 * dismissed otherwise.
 */
public class PlatformBindPhoneDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // getArguments must not be null, so create the dialog through Builder; without a "force"
        // entry getBoolean gives false and the dialog is cancelable.
        setCancelable(!getArguments().getBoolean("force"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sdk_dialog_phone, container, false);
        final EditText phone = root.findViewById(R.id.phone_number);
        final TextView message = root.findViewById(R.id.phone_msg);
        ((TextView) root.findViewById(R.id.phone_account)).setText(getString(R.string.phone_account, getArguments().getString("account")));
        root.findViewById(R.id.phone_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the last refusal so an old message isn't shown during the new attempt.
                message.setText("");
                Map<String, String> fields = UserCenter.getInstance().userFields(MCHApiFactory.getMCApi().getContext());
                // Trimmed; an empty field is still sent, since BasicHttp skips only null values,
                // and the server decides.
                fields.put("phone", phone.getText().toString().trim());
                // The tag "user_bind_phone" lets OkHttpImpl.cancel drop this request; a cancelled
                // request that fails reaches neither callback.
                BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.BIND_PHONE, fields, "user_bind_phone", new BasicHttp.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // optString gives "" for a missing key, so a reply without phone or
                        // user_type overwrites the stored value with an empty string.
                        UserCenter.getInstance().setBindPhone(data.optString("phone"));
                        UserCenter.getInstance().setUserType(data.optString("user_type"));
                        MCHApiFactory.getMCApi().dismissBindPhoneDialog();
                        MCHApiFactory.getMCApi().afterLoginSuccCheckField();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // code is ignored; after a network or parse failure, msg is the exception
                        // text from BasicHttp.
                        message.setText(msg);
                    }
                });
            }
        });
        return root;
    }

    public static class Builder extends DialogBuilder<PlatformBindPhoneDialog> {

        @Override
        protected PlatformBindPhoneDialog create() {
            return new PlatformBindPhoneDialog();
        }
    }
}
