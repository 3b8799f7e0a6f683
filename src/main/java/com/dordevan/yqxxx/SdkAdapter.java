/*
 * Connects the page to the SDK. onCreate stores the engine and registers a handler for each of
 * seven page call names. Each handler parses its message as JSON, and dispatch sends it to the
 * abstract method of that name. Subclasses answer through callJs, callJsFailed or envSdkLogout,
 * which all use the stored engine, so onCreate must run first. doHttpURLConnection is a blocking
 * HTTP helper, and the lifecycle hooks do nothing unless overridden.
 */
package com.dordevan.yqxxx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The bridge between the game page and the SDK: registers one engine handler a page call, hands
 * the parsed message to the matching method, and sends answers back to the page.
 */
public abstract class SdkAdapter {
    private static final String TAG = "SdkAdapter";

    /**
     * Null until onCreate; callJs dereferences it, so a call made before onCreate throws
     * NullPointerException.
     */
    private EgretNativeAndroid engine;

    public void onCreate(Context activity, Bundle savedInstanceState, EgretNativeAndroid egretNativeAndroid) {
        this.engine = egretNativeAndroid;
        String[] names = {"doSdkParams", "doSdkInit", "doSdkLogin", "doSdkLogout", "doSdkPay", "doSdkSubmit", "doSdkExtra"};
        // The loop variable is final, so each anonymous handler keeps its own name for the log and
        // for dispatch.
        for (final String name : names) {
            engine.setExternalInterface(name, new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    Log.d(TAG, name + " <- " + message);
                    try {
                        // A message that isn't a JSON object, such as an empty string or a bare
                        // array, is only logged; no method runs and the page gets no answer.
                        dispatch(name, new JSONObject(message));
                    } catch (JSONException e) {
                        Log.e(TAG, name + " bad message: " + message, e);
                    }
                }
            });
        }
    }

    private void dispatch(String name, JSONObject json) {
        switch (name) {
            case "doSdkParams": doSdkParams(json); break;
            case "doSdkInit": doSdkInit(json); break;
            case "doSdkLogin": doSdkLogin(json); break;
            case "doSdkLogout": doSdkLogout(json); break;
            case "doSdkPay": doSdkPay(json); break;
            case "doSdkSubmit": doSdkSubmit(json); break;
            // doSdkExtra is the only registered name beyond the six cases, so it is the name that
            // lands here.
            default: doSdkExtra(json); break;
        }
    }

    public abstract void doSdkParams(JSONObject json);

    public abstract void doSdkInit(JSONObject json);

    public abstract void doSdkLogin(JSONObject json);

    public abstract void doSdkLogout(JSONObject json);

    public abstract void doSdkPay(JSONObject json);

    public abstract void doSdkSubmit(JSONObject json);

    public abstract void doSdkExtra(JSONObject json);

    public void callJs(String name, String message) {
        Log.d(TAG, name + " -> " + message);
        engine.callExternalInterface(name, message);
    }

    public void callJsFailed(String name, String message) {
        JSONObject json = new JSONObject();
        try {
            // isSuccess is sent as the string "0", not a number; callJsFailed("doSdkPay",
            // "timeout") sends {"isSuccess":"0","msg":"timeout"} under doSdkPay, and a null
            // message drops the msg key because org.json's put removes a key given null.
            json.put("isSuccess", "0");
            json.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(name, json.toString());
    }

    /**
     * Tells the page that the SDK has logged the user out, so that the game goes back to its login.
     */
    public void envSdkLogout() {
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to the page under the fixed name envSdkLogout, carrying only isSuccess "1".
        callJs("envSdkLogout", json.toString());
    }

    /**
     * GET, or POST with params as the body when they are not empty; returns the body, or "" on any
     * failure.
     */
    public String doHttpURLConnection(String url, String params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read wait up to 10000 ms; the method is synchronous, so Android
            // won't allow it on the main thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Null or "" keeps the default GET; doHttpURLConnection(url, "a=1") sends a POST whose
            // body is the UTF-8 bytes of a=1.
            if (params != null && !params.isEmpty()) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(params.getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200, other 2xx codes included, yields "", the same as a failure or an
            // empty body, so callers can't tell these apart.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "doHttpURLConnection " + url, e);
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * MainActivity returns this value from onKeyDown, so by default the back key is reported as
     * not handled.
     */
    public boolean onKeyDownBack() {
        return false;
    }
}
