/*
 * Builds all of its texts once in onCreate. The account and user id come from the SDK preferences,
 * while the phone and real-name state come from UserCenter's memory fields, which hold their
 * defaults until the user's details load. The screen stays on AppManager's stack from onCreate
 * until onDestroy.
 */
package com.weldatra.sdk.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppManager;
import com.wwhd.zqxz.R;

/**
 * The personal page: account, user id, bound phone and real-name state, and a switch-account
 * button that logs out and closes.
 */
public class PersonalInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_personal);
        AppManager.getInstance().addActivity(this);

        UserCenter user = UserCenter.getInstance();
        String phone = user.getBindPhone();
        // Both an empty value and "0" show the no-phone text.
        boolean noPhone = TextUtils.isEmpty(phone) || "0".equals(phone);
        ((TextView) findViewById(R.id.personal_account)).setText(getString(R.string.personal_account, user.getAccount(this)));
        ((TextView) findViewById(R.id.personal_user_id)).setText(getString(R.string.personal_user_id, user.getUserId(this)));
        ((TextView) findViewById(R.id.personal_phone)).setText(getString(R.string.personal_phone,
                noPhone ? getString(R.string.personal_no_phone) : phone));
        ((TextView) findViewById(R.id.personal_real_name)).setText(getString(R.string.personal_real_name,
                getString(user.isCheckIdCard() ? R.string.personal_checked : R.string.personal_unchecked)));
        findViewById(R.id.personal_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out with the game's logout callback and then closes; it does not wait for
                // the logout result.
                MCHApiFactory.getMCApi().logout(MCHApiFactory.getMCApi().getLogoutCallback());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the screen from AppManager's stack.
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
