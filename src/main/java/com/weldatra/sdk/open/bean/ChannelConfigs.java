/*
 * One instance built at class load holds five strings shared by all callers. Each getter returns
 * null until its setter runs. Each setter replaces the value with no check, so null or empty
 * values are stored as given.
 */
package com.weldatra.sdk.open.bean;

/**
 * 游戏与渠道配置：游戏名称和id来自 init，渠道信息来自 SDK 配置文件
 */
public class ChannelConfigs {

    /**
     * Eager, so getInstance never returns null and never creates a second instance.
     */
    private static final ChannelConfigs instance = new ChannelConfigs();

    private String gameId;
    private String gameName;
    private String channelId;
    private String channelName;
    private String packageId;

    public static ChannelConfigs getInstance() {
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
