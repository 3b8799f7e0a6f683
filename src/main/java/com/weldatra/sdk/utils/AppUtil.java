/*
 * Static helpers for a local time-of-day window test and for runtime permission checks.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.Calendar;

public final class AppUtil {

    /**
     * 设备本地时间是否在 [start, end) 内，时间格式 "HH:mm"
     */
    public static boolean isBelongTime(String start, String end) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // At 09:30 the value is 570 minutes. With "09:00" and "10:00" the bounds are 540 and 600,
        // and 540 ≤ 570 < 600 gives true, while 10:00 itself gives false.
        return minutes >= toMinutes(start) && minutes < toMinutes(end);
    }

    private static int toMinutes(String hhmm) {
        String[] parts = hhmm.split(":");
        // Needs "HH:mm"; other text throws from parseInt or from the array index.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * 6.0(API 23) 及以上需要动态申请权限
     */
    public static boolean isNeedRequestPermission() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        // Checks the permission against this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with the same
        // requestCode.
        activity.requestPermissions(permissions, requestCode);
    }
}
