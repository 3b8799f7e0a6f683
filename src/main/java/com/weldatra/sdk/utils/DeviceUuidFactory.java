/*
 * Each instance opens the SDK preferences once. Only the random device UUID is stored there; the
 * other getters read the system or the network on every call. IMEI and MAC reads fall back to
 * fixed values when they cannot be read.
 */
package com.weldatra.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备标识：UUID、IMEI、Android ID、MAC、系统信息
 */
public class DeviceUuidFactory {

    private static final String KEY_UUID = "device_uuid";

    private final SharePrefsUtils prefs;

    public DeviceUuidFactory(Context context) {
        prefs = SharePrefsUtils.get(context, SharePrefsUtils.SDK_PREFS);
    }

    /**
     * 首次生成随机UUID并保存到偏好文件，之后一直使用保存的值
     */
    public UUID getDeviceUuid() {
        // A null default, rather than "", tells an absent entry apart from a stored one.
        String saved = prefs.getString(KEY_UUID, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            prefs.putString(KEY_UUID, saved);
        }
        // Parsing the stored string means the same UUID comes back on every later call.
        return UUID.fromString(saved);
    }

    /**
     * 以 name 生成的 UUID，同一 name 结果相同
     */
    public UUID getUUID(String name) {
        // Builds a type 3 UUID from the UTF-8 bytes of name.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 有 READ_PHONE_STATE 权限时读取 IMEI，否则为空
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getPhoneIMEI(Context context) {
        if (!AppUtil.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)) return "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // From API 26 getImei is used; earlier levels only have getDeviceId.
            return Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
        } catch (SecurityException e) {  // 10.0 起普通应用不能读取 IMEI
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * wlan0 的 MAC 地址，取不到时为 02:00:00:00:00:00
     */
    public String getAdresseMAC(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                // Each byte becomes two lowercase hex digits and a colon, negative bytes included.
                // The trailing colon is then cut, so bytes 0a and ff give "0a:ff".
                for (byte b : mac) sb.append(String.format("%02x:", b));
                return sb.substring(0, sb.length() - 1);
            }
        } catch (SocketException e) {
            // 取不到网卡
        }
        return "02:00:00:00:00:00";
    }

    public String getOsInfo() {
        // Joins the release and model with an underscore, with no space after the word Android.
        return "Android" + Build.VERSION.RELEASE + "_" + Build.MODEL;
    }
}
