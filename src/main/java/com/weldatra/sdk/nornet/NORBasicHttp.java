/*
 * Holds one static debug flag; each setDebug call overwrites it.
 */
package com.weldatra.sdk.nornet;

/**
 * 非 OkHttp 请求的调试开关
 */
public final class NORBasicHttp {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
