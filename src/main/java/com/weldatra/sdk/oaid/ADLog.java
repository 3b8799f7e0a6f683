/*
 * Both static fields start as shown and are replaced together by each setADLogDebug call.
 */
package com.weldatra.sdk.oaid;

/**
 * 广告/OAID 日志开关
 */
public final class ADLog {

    private static boolean debug;
    private static String tag = "ADLog";

    public static void setADLogDebug(boolean isDebug, String logTag) {
        debug = isDebug;
        tag = logTag;
    }
}
