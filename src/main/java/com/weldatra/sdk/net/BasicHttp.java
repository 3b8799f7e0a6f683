/*
 * post builds a form body from the non-null fields, tags the request and enqueues it on the shared
 * client. OkHttp's callback thread then parses the reply, and answer moves the result to the main
 * thread through one Handler. Transport errors and unparsable replies both reach onFailure with
 * code -1 and the exception text.
 */
package com.weldatra.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The presenters' request helper: posts form fields through OkHttpImpl's client and answers on the
 * main thread with the data of a code-200 envelope, or the code and message of any other answer.
 */
public final class BasicHttp {

    private static final String TAG = "BasicHttp";
    /**
     * Built on the main Looper, so both Callback methods always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debug;

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    private BasicHttp() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void post(final String url, Map<String, String> fields, Object tag, final Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Null values are skipped instead of sent; an empty string is still sent.
            if (field.getValue() != null) body.add(field.getKey(), field.getValue());
        }
        // OkHttpImpl.cancel matches calls against this tag.
        Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        if (debug) Log.d(TAG, "post " + url + " " + fields);
        new OkHttpImpl().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call that fails is dropped here, so the caller gets no callback for
                // it.
                if (!call.isCanceled()) answer(callback, -1, e.toString(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                response.close();
                if (debug) Log.d(TAG, "answer " + url + " " + text);
                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject data = json.optJSONObject("data");
                    // Only the JSON code counts, not the HTTP status. For example, {"code":200}
                    // reaches onSuccess with an empty object and {"code":401,"msg":"x"} reaches
                    // onFailure(401, "x"). A body without code throws and becomes -1.
                    answer(callback, json.getInt("code"), json.optString("msg"), data == null ? new JSONObject() : data);
                } catch (Exception e) {
                    answer(callback, -1, e.toString(), null);
                }
            }
        });
    }

    private static void answer(final Callback callback, final int code, final String msg, final JSONObject data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
