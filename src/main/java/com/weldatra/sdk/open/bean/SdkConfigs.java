/*
 * Static settings with no instance: until the setters run, the address and both tracking strings
 * are null and all three flags are false. setAnalytics replaces all five analytics values at once,
 * so changing one means passing the current values of the rest.
 */
package com.weldatra.sdk.open.bean;

/**
 * SDK 配置：服务器地址和统计开关（开关与热云参数由 Environment 从配置文件读入）
 */
public class SdkConfigs {

    private static String sdkAddress;
    private static boolean trackingOpen;
    private static boolean gdtOpen;
    private static boolean touTiaoOpen;
    private static String trackingAppKey;
    private static String trackingChannel;

    /**
     * 游戏名称和id写入 ChannelConfigs，地址保存在此
     */
    public static void setSdkConfigs(String gameName, String gameId, String address) {
        ChannelConfigs.getInstance().setGameName(gameName);
        ChannelConfigs.getInstance().setGameId(gameId);
        // Stored as given, with no trimming or trailing-slash check.
        sdkAddress = address;
    }

    /**
     * Arguments map by position, so swapping gdt and touTiao at a call site would silently swap
     * the two flags.
     */
    public static void setAnalytics(boolean tracking, boolean gdt, boolean touTiao, String appKey, String channel) {
        trackingOpen = tracking;
        gdtOpen = gdt;
        touTiaoOpen = touTiao;
        trackingAppKey = appKey;
        trackingChannel = channel;
    }

    public static String getSdkAddress() {
        return sdkAddress;
    }

    public static boolean isTrackingOpen() {
        return trackingOpen;
    }

    public static boolean isGdtOpen() {
        return gdtOpen;
    }

    public static boolean isTouTiaoOpen() {
        return touTiaoOpen;
    }

    public static String getTrackingAppKey() {
        return trackingAppKey;
    }

    public static String getTrackingChannel() {
        return trackingChannel;
    }
}
