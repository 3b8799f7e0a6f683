/*
 * One instance built at class load serves every caller; neither method reads any state, so their
 * answers never change.
 */
package com.weldatra.sdk.oaid;

/**
 * OAID 管理：本应用未接入 OAID 提供方，因此不支持且没有 OAID
 */
public class OAIDManger {

    private static final OAIDManger instance = new OAIDManger();

    public static OAIDManger getInstance() {
        return instance;
    }

    public boolean getSupport() {
        return false;
    }

    public String getOaId() {
        return "";
    }
}
