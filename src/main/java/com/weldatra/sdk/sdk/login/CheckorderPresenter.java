/*
 * Wraps two order posts to the SDK domain, each sent under the caller's tag. Only the status check
 * reports back to the view; the outcome of the status report is only written to the log. The
 * presenter keeps no state apart from the view it was built with.
 */
package com.weldatra.sdk.sdk.login;

import com.weldatra.sdk.log.Lg;
import com.weldatra.sdk.net.BasicHttp;
import com.weldatra.sdk.open.MCHApiFactory;
import com.weldatra.sdk.sdk.constant.UrlMgr;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for an order's status and reports the pay result. Each request carries the
 * caller's tag, so OkHttpImpl.cancel(tag) stops it.
 */
public class CheckorderPresenter {

    /**
     * Ends with a space so that each log line reads as the class name followed by the method text.
     */
    private static final String TAG = "CheckorderPresenter ";

    private final CheckorderContract.View view;

    public CheckorderPresenter(CheckorderContract.View view) {
        this.view = view;
    }

    /**
     * The status ("1" paid, "0" unpaid) reaches the view on the main thread; a refused or failed
     * request is only logged.
     */
    public void requestCheckOrder(String tag, final String no, final String payType) {
        Map<String, String> fields = new HashMap<>();
        fields.put("order_no", no);
        fields.put("pay_type", payType);
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.PAY_CHECK, fields, tag, new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The order number and pay type are passed back with the status so the view can
                // match the answer to the order it asked about. A reply without "status" gives an
                // empty string.
                view.showOrderResult(data.optString("status"), no, payType);
            }

            @Override
            public void onFailure(int code, String msg) {
                Lg.d(TAG + "requestCheckOrder failed " + code + " " + msg);
            }
        });
    }

    public void reportOrderStatus(String tag, String no, String payWay, String status, String reportFrom) {
        Map<String, String> fields = new HashMap<>();
        fields.put("order_no", no);
        fields.put("pay_way", payWay);
        fields.put("status", status);
        fields.put("report_from", reportFrom);
        // Fire and forget: the view is never told how the report went.
        BasicHttp.post(MCHApiFactory.getMCApi().getSdkDomainAddress() + UrlMgr.PAY_REPORT, fields, tag, new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                Lg.d(TAG + "reportOrderStatus done");
            }

            @Override
            public void onFailure(int code, String msg) {
                Lg.d(TAG + "reportOrderStatus failed " + code + " " + msg);
            }
        });
    }
}
