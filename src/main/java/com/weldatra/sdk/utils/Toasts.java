/*
 * Keeps a message on screen for a chosen number of milliseconds. A CountDownTimer re-shows one
 * long Toast on each three-second tick and cancels it when the timer ends.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * 显示指定毫秒数的 Toast（长 Toast 每 3 秒重新显示一次，到时取消）
 */
public class Toasts {

    private final Context context;

    private Toasts(Context context) {
        this.context = context;
    }

    public static Toasts getInstance(Context context) {
        // Holds the application context, so a running timer keeps no activity alive.
        return new Toasts(context.getApplicationContext());
    }

    public void show(String text, int millis) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // LENGTH_LONG lasts about 3.5 s, so re-showing every 3000 ms keeps the Toast up until
        // onFinish cancels it.
        new CountDownTimer(millis, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }
}
