/*
 * Plain holder of five strings, each null until its setter runs and stored without checks; since
 * code is a string, success is tested with "200".equals(code), which also copes with a null code.
 */
package com.weldatra.sdk.open.bean;

/**
 * The login answer handed to the game's UserInfoCallback; code "200" is a success.
 */
public class LoginResult {

    private String code;
    private String account;
    private String userid;
    private String token;
    /**
     * Kept as the text it was given; nothing here parses it.
     */
    private String expires;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
