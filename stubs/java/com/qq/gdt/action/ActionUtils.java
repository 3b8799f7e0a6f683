// Stand-in for the Tencent GDT (广点通) action helpers: not the real SDK, each call is only logged.
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    private static final String TAG = "GDTAction";

    public static void onRegister(String method, boolean success) {
        Log.d(TAG, "register " + method + "," + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.d(TAG, "login " + method + "," + success);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtual, String virtualType,
                                  String currency, boolean success) {
        Log.d(TAG, "checkout " + type + "," + name + "," + id + "," + num + "," + isVirtual + "," + virtualType + ","
                + currency + "," + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean success) {
        Log.d(TAG, "purchase " + type + "," + name + "," + id + "," + num + "," + channel + "," + currency + ","
                + value + "," + success);
    }
}
