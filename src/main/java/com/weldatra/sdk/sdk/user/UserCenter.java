/*
 * One eagerly created instance holds the session. Plain fields keep the details the server sends
 * after login, and pass-through accessors reach values kept in the SDK preferences file. Each
 * preference accessor takes a Context because get and put open that file on every call, and a
 * missing key reads as an empty string. clear resets only the memory fields, to the same defaults
 * UserInfoPresenter uses when a reply lacks a value.
 */
package com.weldatra.sdk.sdk.user;

import android.content.Context;

import com.weldatra.sdk.open.bean.LoginResult;
import com.weldatra.sdk.utils.SharePrefsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user. Details the server sends after login are kept in memory; the login (account,
 * token, user id, password) and the activation values are kept in the SDK's preferences.
 */
public class UserCenter {

    /**
     * Built at class load, and the constructor runs clear, so the memory fields hold their
     * defaults before any login.
     */
    private static final UserCenter instance = new UserCenter();

    private String loginAccount;
    private LoginResult loginResult;
    private String userType; // "1" is a visitor
    private boolean checkIdCard;
    /**
     * Stays -1 until the server sends an age.
     */
    private int age;
    private int playTime; // today's play time in minutes
    private int playTimeInterval; // heartbeat period in seconds
    private String bindPhone; // "" or "0" is none

    private UserCenter() {
        clear();
    }

    public static UserCenter getInstance() {
        return instance;
    }

    /**
     * Empties the memory only; the preferences keep the login.
     */
    public void clear() {
        loginAccount = "";
        // Holders of the previous LoginResult keep their reference; the session gets a new object.
        loginResult = new LoginResult();
        userType = "";
        checkIdCard = false;
        age = -1;
        playTime = 0;
        playTimeInterval = 60;
        bindPhone = "";
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isCheckIdCard() {
        return checkIdCard;
    }

    public void setCheckIdCard(boolean checkIdCard) {
        this.checkIdCard = checkIdCard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getPlayTimeInterval() {
        return playTimeInterval;
    }

    public void setPlayTimeInterval(int playTimeInterval) {
        this.playTimeInterval = playTimeInterval;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getAccount(Context context) {
        return get(context, "account");
    }

    public void setAccount(Context context, String account) {
        put(context, "account", account);
    }

    public String getToken(Context context) {
        return get(context, "token");
    }

    /**
     * The token and its expiry are always written together, so the stored expiry belongs to the
     * stored token.
     */
    public void setToken(Context context, String token, String expires) {
        put(context, "token", token);
        put(context, "expires", expires);
    }

    /**
     * 0 when none is stored.
     */
    public int getExpires(Context context) {
        try {
            // Any text that is not an int, including a value above Integer.MAX_VALUE, also gives
            // 0.
            return Integer.parseInt(get(context, "expires"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getExpiresString(Context context) {
        return get(context, "expires");
    }

    public String getUserId(Context context) {
        return get(context, "user_id");
    }

    public void setUserId(Context context, String userId) {
        put(context, "user_id", userId);
    }

    public String getUserPwd(Context context) {
        return get(context, "user_pwd");
    }

    public void setUserPwd(Context context, String pwd) {
        put(context, "user_pwd", pwd);
    }

    /**
     * "1" has the login dialog filled with the saved password.
     */
    public String isAutoSavePwd(Context context) {
        return get(context, "auto_save_pwd");
    }

    public void setAutoSavePwd(Context context, String autoSave) {
        put(context, "auto_save_pwd", autoSave);
    }

    /**
     * The caller picks the preference key, so activation values share one file with the login
     * entries and must avoid their keys.
     */
    public String isGameActive(Context context, String key) {
        return get(context, key);
    }

    public void setGameActive(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * The stored login's token and user id, which the user's requests carry.
     */
    public Map<String, String> userFields(Context context) {
        // Builds a new map on each call, so callers such as PaySelectActivity can add their own
        // fields without changing later requests.
        Map<String, String> fields = new HashMap<>();
        fields.put("token", getToken(context));
        fields.put("user_id", getUserId(context));
        return fields;
    }

    private static String get(Context context, String key) {
        // A missing key reads as "", so the string getters return "" rather than null before the
        // first login.
        return SharePrefsUtils.get(context, SharePrefsUtils.SDK_PREFS).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        SharePrefsUtils.get(context, SharePrefsUtils.SDK_PREFS).putString(key, value);
    }
}
