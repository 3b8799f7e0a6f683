/*
 * Thin wrapper over one private SharedPreferences file chosen by name; each get call returns a new
 * wrapper.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，name 为偏好文件名
 */
public class SharePrefsUtils {

    /**
     * SDK 自己的偏好文件名（OAID、设备UUID、用户信息都保存在这里）
     */
    public static final String SDK_PREFS = "mch_sdk";

    private final SharedPreferences sp;

    private SharePrefsUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SharePrefsUtils get(Context context, String name) {
        return new SharePrefsUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply makes the value visible to getString at once but writes it to disk in the
        // background.
        sp.edit().putString(key, value).apply();
    }
}
