/*
 * Reads a string from the SDK preference file; a key that isn't stored gives an empty string.
 */
package com.weldatra.sdk.oaid;

import android.content.Context;

import com.weldatra.sdk.utils.SharePrefsUtils;

/**
 * 读取 SDK 偏好文件中保存的值（"meryOaid" 保存 OAID）
 */
public final class OUtil {

    public static String getSavedString(Context context, String key) {
        return SharePrefsUtils.get(context, SharePrefsUtils.SDK_PREFS).getString(key, "");
    }
}
