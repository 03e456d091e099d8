/*
 * Holds the logged-in user's session beside the flags the init config sets. The block from
 * curUserId to registerState is per login and resetData clears it; the block from floatWindowType
 * on is per init and survives logout, so a later login in the same run sees the same float window
 * type, web URL and bind-phone flags. All strings start empty, not null, and no setter checks its
 * input.
 */
package com.galtenix.sdk.bean;

/**
 * The logged-in user, and the init config flags that shape the login.
 */
public class SDKUserData {
    /**
     * Read by SDKGetUrlHelper for the user centre URL and by OrderModule for the purchase record.
     */
    private String curUserId = "";
    private String curUserName = "";
    private String curPassword = "";
    /**
     * Empty until a login sets it; the user centre, bind phone and order URLs send this value as
     * session_id.
     */
    private String sessionId = "";
    private String age = "";
    private String onlineText = "";
    private boolean showFloatState;
    /**
     * BindPhoneFragment sets this true after the server accepts a bind.
     */
    private boolean bindPhoneState;
    private boolean registerState;

    private String floatWindowType = "";
    private String weChatH5Url = "";
    private boolean showBindPhone;
    private boolean showBindPhoneRegister;
    private boolean showBindPhoneWhenSameDayClose;

    public String getCurUserId() {
        return curUserId;
    }

    public void setCurUserId(String curUserId) {
        this.curUserId = curUserId;
    }

    public String getCurUserName() {
        return curUserName;
    }

    public void setCurUserName(String curUserName) {
        this.curUserName = curUserName;
    }

    public String getCurPassword() {
        return curPassword;
    }

    public void setCurPassword(String curPassword) {
        this.curPassword = curPassword;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOnlineText() {
        return onlineText;
    }

    public boolean isShowFloatState() {
        return showFloatState;
    }

    public void setShowFloatState(boolean showFloatState) {
        this.showFloatState = showFloatState;
    }

    public boolean isBindPhoneState() {
        return bindPhoneState;
    }

    public void setBindPhoneState(boolean bindPhoneState) {
        this.bindPhoneState = bindPhoneState;
    }

    public boolean isRegisterState() {
        return registerState;
    }

    public void setRegisterState(boolean registerState) {
        this.registerState = registerState;
    }

    public String getFloatWindowType() {
        return floatWindowType;
    }

    public void setFloatWindowType(String floatWindowType) {
        this.floatWindowType = floatWindowType;
    }

    public String getWeChatH5Url() {
        return weChatH5Url;
    }

    public void setWeChatH5Url(String weChatH5Url) {
        this.weChatH5Url = weChatH5Url;
    }

    public boolean isShowBindPhone() {
        return showBindPhone;
    }

    public void setShowBindPhone(boolean showBindPhone) {
        this.showBindPhone = showBindPhone;
    }

    public boolean isShowBindPhoneRegister() {
        return showBindPhoneRegister;
    }

    public void setShowBindPhoneRegister(boolean showBindPhoneRegister) {
        this.showBindPhoneRegister = showBindPhoneRegister;
    }

    public boolean isShowBindPhoneWhenSameDayClose() {
        return showBindPhoneWhenSameDayClose;
    }

    public void setShowBindPhoneWhenSameDayClose(boolean showBindPhoneWhenSameDayClose) {
        this.showBindPhoneWhenSameDayClose = showBindPhoneWhenSameDayClose;
    }

    /**
     * Clears the user on logout; the init config flags stay.
     */
    public void resetData() {
        // Leaves the values a fresh instance has.
        curUserId = "";
        curUserName = "";
        curPassword = "";
        sessionId = "";
        age = "";
        onlineText = "";
        showFloatState = false;
        bindPhoneState = false;
        registerState = false;
    }
}
