/*
 * Arguments come from Builder through DialogBuilder.show; only "force" is read here, in onCreate,
 * to set cancelability. The submit button posts the trimmed name and number with UserCenter's user
 * fields to the CHECK_ID_CARD path. BasicHttp delivers the answer on the main thread, so the
 * callbacks update the views and UserCenter directly.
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
 * Real-name check: name and ID card number. Once the server takes them, UserCenter holds the
 * checked real name and the age, the dialog closes and the play-time rules run again. A refusal
 * shows the server's message and the dialog stays. Forced closed, it can't be dismissed otherwise.
 */
public class PlatformCheckIdCardDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Needs arguments, which Builder.show sets; a missing "force" reads as false, leaving the
        // dialog cancelable.
        setCancelable(!getArguments().getBoolean("force"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sdk_dialog_idcard, container, false);
        final EditText name = root.findViewById(R.id.idcard_name);
        final EditText number = root.findViewById(R.id.idcard_number);
        final TextView message = root.findViewById(R.id.idcard_msg);
        root.findViewById(R.id.idcard_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous refusal before the new request goes out.
                message.setText("");
                Map<String, String> fields = UserCenter.getInstance().userFields(MCHApiFactory.getMCApi().getContext());
                fields.put("real_name", name.getText().toString().trim());
                // Both values are trimmed and sent even when empty, because BasicHttp drops only
                // null values.
                fields.put("id_card", number.getText().toString().trim());
                // Tagged "user_id_card" so OkHttpImpl.cancel can drop it; a cancelled request that
                // fails reaches neither callback.
                BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.CHECK_ID_CARD, fields, "user_id_card", new BasicHttp.Callback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Set to true on any code-200 reply, whatever its data holds.
                        UserCenter.getInstance().setCheckIdCard(true);
                        // optInt falls back to -1 when age is missing or not numeric, and it
                        // converts numeric text, so "18" becomes 18.
                        UserCenter.getInstance().setAge(data.optInt("age", -1));
                        MCHApiFactory.getMCApi().dismissCheckIdCardDialog();
                        MCHApiFactory.getMCApi().afterLoginSuccCheckField();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // code is ignored; after a network or parse failure, msg is the exception
                        // text.
                        message.setText(msg);
                    }
                });
            }
        });
        return root;
    }

    public static class Builder extends DialogBuilder<PlatformCheckIdCardDialog> {

        @Override
        protected PlatformCheckIdCardDialog create() {
            return new PlatformCheckIdCardDialog();
        }
    }
}
