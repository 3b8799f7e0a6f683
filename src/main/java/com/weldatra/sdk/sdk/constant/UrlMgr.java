/*
 * The paths are public constants, each starting with a slash, while the base address stays private
 * and is read through getSdkDomainAddressUrl.
 */
package com.weldatra.sdk.sdk.constant;

/**
 * The SDK server's paths, appended to MCHApiFactory.getSdkDomainAddress().
 */
public final class UrlMgr {

    public static final String LOGIN = "/api/user/login";
    public static final String VISITOR_LOGIN = "/api/user/visitor";
    public static final String USER_INFO = "/api/user/info";
    public static final String USER_BEAT = "/api/user/beat";
    public static final String REFRESH_TOKEN = "/api/user/refresh_token";
    public static final String LOGOUT = "/api/user/logout";
    public static final String DEVICE_ACTIVE = "/api/device/active";
    public static final String CHECK_ID_CARD = "/api/user/id_card";
    public static final String BIND_PHONE = "/api/user/bind_phone";
    public static final String PAY_ORDER = "/api/pay/order";
    public static final String PAY_CHECK = "/api/pay/check";
    public static final String PAY_REPORT = "/api/pay/report";

    /**
     * Has no trailing slash because each path brings its own; adding one would put a double slash
     * in every URL built from it.
     */
    private static final String SDK_DOMAIN_ADDRESS = "http://sdk.example";

    /**
     * Private, so the class can't be instantiated from outside.
     */
    private UrlMgr() {
    }

    public static String getSdkDomainAddressUrl() {
        return SDK_DOMAIN_ADDRESS;
    }
}
