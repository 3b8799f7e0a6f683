/*
 * Loads a properties file from the app's assets and hands the channel, package and tracking
 * settings to ChannelConfigs and SdkConfigs. The parsed Properties live in one static field that
 * init and isStg share. init reads through the Context's AssetManager and always reloads. isStg
 * can run before any Context exists; it then reads the same file from the class loader and loads
 * only while the field is still null. A file that can't be read becomes an empty Properties, so
 * every key reads as null and every flag as false.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.weldatra.sdk.open.bean.ChannelConfigs;
import com.weldatra.sdk.open.bean.SdkConfigs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets 中的 SDK 配置文件（渠道、环境、统计开关）
 */
public final class Environment {

    private static final String FILE = "sdk_config.properties";
    /**
     * Null until init or isStg first runs; isOn and the getProperty calls in init read it
     * afterwards.
     */
    private static Properties props;

    /**
     * 读入配置文件，写入 ChannelConfigs 和 SdkConfigs
     */
    public static void init(Context context) {
        try {
            props = load(context.getAssets().open(FILE));
        } catch (IOException e) {
            Log.e("Environment", "read " + FILE + " failed", e);
            // Empty rather than null, so the setters below still run, each receiving null.
            props = new Properties();
        }
        ChannelConfigs cc = ChannelConfigs.getInstance();
        cc.setChannelId(props.getProperty("channel_id"));
        cc.setChannelName(props.getProperty("channel_name"));
        cc.setPackageId(props.getProperty("package_id"));
        // Each flag is true only when its value is the text true in any letter case, as
        // Boolean.parseBoolean reads it; a missing key gives false.
        SdkConfigs.setAnalytics(isOn("tracking_open"), isOn("gdt_open"), isOn("toutiao_open"),
                props.getProperty("tracking_app_key"), props.getProperty("tracking_channel"));
    }

    /**
     * 配置文件指定测试环境(stg)时为 true。还没有 context 时，从类加载器读取安装包里的 assets/ 文件
     */
    public static boolean isStg() {
        if (props == null) {
            InputStream in = Environment.class.getClassLoader().getResourceAsStream("assets/" + FILE);
            try {
                // A missing resource gives a null stream, which is handled like an unreadable
                // file.
                props = in == null ? new Properties() : load(in);
            } catch (IOException e) {
                props = new Properties();
            }
        }
        // Exact, case-sensitive match, so a value of STG gives false.
        return "stg".equals(props.getProperty("environment"));
    }

    private static boolean isOn(String key) {
        return Boolean.parseBoolean(props.getProperty(key));
    }

    private static Properties load(InputStream in) throws IOException {
        Properties p = new Properties();
        // A UTF-8 reader is used instead of the stream overload, which would read ISO-8859-1, so
        // non-Latin values load intact; try-with-resources closes the reader and, with it, the
        // stream.
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        return p;
    }
}
