/*
 * Static state only. Until init runs, debug is false and nothing is logged. init always replaces
 * the debug flag, but replaces the tag only when the given one is non-empty.
 */
package com.weldatra.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * SDK 日志，仅在调试开启时输出
 */
public final class Lg {

    private static String tag = "MCHSdk";
    private static boolean debug;

    public static void init(Context context, String logTag, boolean isDebug) {
        if (!TextUtils.isEmpty(logTag)) tag = logTag;
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void i(String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (debug) Log.e(tag, msg, tr);
    }
}
