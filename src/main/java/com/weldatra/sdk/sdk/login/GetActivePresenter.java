/*
 * Collects the device and game identifiers from MCHApiFactory into one post to the activation
 * path. The server's activation value is then passed to the view.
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
 * Sends the device's identifiers to activate it. A failure is only logged, so a later start asks
 * again.
 */
public class GetActivePresenter {

    private final GetActiveContract.View view;

    public GetActivePresenter(GetActiveContract.View view) {
        this.view = view;
    }

    public void getActiveInfo() {
        MCHApiFactory api = MCHApiFactory.getMCApi();
        Map<String, String> fields = new HashMap<>();
        fields.put("device_no", api.getDeviceNo());
        fields.put("device_id", api.getDeviceId());
        fields.put("imei", api.getImei());
        fields.put("android_id", api.getAndroidId());
        fields.put("oaid", api.getOaid());
        fields.put("mac", api.getAdresseMAC());
        fields.put("os", api.getOsInfo());
        fields.put("game_id", api.getGameId());
        fields.put("package_id", api.getPackageId());
        // Sent under the fixed tag "device_active", so the request can be cancelled by that tag.
        BasicHttp.post(api.getSdkDomainAddress() + UrlMgr.DEVICE_ACTIVE, fields, "device_active", new BasicHttp.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives an empty string rather than null when the reply has no "active"
                // value, so the view always receives a string.
                view.offerActiveInfo(data.optString("active"));
            }

            @Override
            public void onFailure(int code, String msg) {
                Lg.d("GetActivePresenter failed " + code + " " + msg);
            }
        });
    }
}
