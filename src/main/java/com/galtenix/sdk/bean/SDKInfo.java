/*
 * Holds the SDK's own flags and phone-login details as plain fields with no checks; firstStart
 * starts true, init and debug start false, and the strings start empty rather than null, so a read
 * before any setter never meets null.
 */
package com.galtenix.sdk.bean;

/**
 * The SDK's own state: init and debug flags, and the last phone login.
 */
public class SDKInfo {
    private boolean init;
    private boolean debug;
    private boolean firstStart = true;
    private String wxAppID = "";
    private String aliveId = "";
    private String lastPhoneNumber = "";
    private String phoneLoginUserName = "";

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public void setAliveId(String aliveId) {
        this.aliveId = aliveId;
    }

    public void setLastPhoneNumber(String lastPhoneNumber) {
        this.lastPhoneNumber = lastPhoneNumber;
    }

    public void setPhoneLoginUserName(String phoneLoginUserName) {
        this.phoneLoginUserName = phoneLoginUserName;
    }
}
