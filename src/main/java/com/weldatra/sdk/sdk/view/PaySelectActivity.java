/*
 * One activity per payment, kept on AppManager's stack while it lives. The order it shows and
 * sends is read once from MCHApiFactory in onCreate and held in a field. It reports through the
 * game's PayCallback: CONFIRM once the server creates the order, CANCEL on back.
 */
package com.weldatra.sdk.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldatra.sdk.bisbus.ILibBisBusContract;
import com.weldatra.sdk.bisbus.entity.BusEvent;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.open.bean.OrderInfo;
import com.weldatra.sdk.open.callback.PayCallback;
import com.weldatra.sdk.sdk.constant.UrlMgr;
import com.weldatra.sdk.sdk.user.UserCenter;
import com.weldatra.sdk.utils.AppManager;
import com.weldatra.sdk.utils.ToastUtil;
import com.wwhd.zqxz.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * Shows the order MCHApiFactory.pay stored and lets the player choose Alipay ("100") or WeChat
 * ("101"). A choice asks the server for an order number, hands it to MCHApiFactory on the bus
 * (event 6, which checks the order two seconds later), answers CONFIRM and closes.
 */
public class PaySelectActivity extends Activity implements View.OnClickListener {

    private OrderInfo order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_select);
        AppManager.getInstance().addActivity(this);

        // getOrder is used without a null check, so an order must be stored before this screen
        // starts. An amount of 648 shows as 6.48.
        order = MCHApiFactory.getMCApi().getOrder();
        ((TextView) findViewById(R.id.pay_name)).setText(order.getProductName());
        ((TextView) findViewById(R.id.pay_desc)).setText(order.getProductDesc());
        // The amount is in hundredths of a yuan.
        ((TextView) findViewById(R.id.pay_amount)).setText(getString(R.string.pay_amount, order.getAmount() / 100.0));
        findViewById(R.id.pay_alipay).setOnClickListener(this);
        findViewById(R.id.pay_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two pay buttons have this listener, so any id other than the Alipay button
        // means the WeChat code.
        requestOrder(v.getId() == R.id.pay_alipay ? "100" : "101");
    }

    private void requestOrder(final String payType) {
        // The map starts with the stored token and user id, and the order fields are added after.
        // The amount goes as the raw integer, so 648 is sent as "648".
        Map<String, String> fields = UserCenter.getInstance().userFields(this);
        fields.put("product_id", order.getProductId());
        fields.put("product_name", order.getProductName());
        fields.put("product_desc", order.getProductDesc());
        fields.put("amount", String.valueOf(order.getAmount()));
        fields.put("extend", order.getExtendInfo());
        fields.put("pay_type", payType);
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.PAY_ORDER, fields, "pay_order", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Bundle extra = new Bundle();
                extra.putString("type", payType);
                extra.putString("no", data.optString("order_no"));
                // The event carries the pay type under "type" and the server's order number under
                // "no". It is posted before CONFIRM and before the screen closes.
                ILibBisBusContract.Factory.getSingleInstance().post(new BusEvent(6, extra));
                // CONFIRM is sent once the order exists, before any payment result is known.
                MCHApiFactory.getMCApi().getPayCallback().callback(PayCallback.Result.CONFIRM);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The screen stays open so the player can choose again or press back.
                ToastUtil.show(PaySelectActivity.this, msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CANCEL goes out before super closes the screen.
        MCHApiFactory.getMCApi().getPayCallback().callback(PayCallback.Result.CANCEL);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from AppManager's stack so that currentActivity no longer returns
        // it.
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
