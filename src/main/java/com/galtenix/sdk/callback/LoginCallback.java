/*
 * Hands the game the login result; LoginData is a plain holder with public mutable fields.
 */
package com.galtenix.sdk.callback;

public interface LoginCallback {

    void onSuccess(LoginData loginData);

    class LoginData {
        public String userId;
        public String sessionId;
        public boolean isRegister;
        public boolean isBingPhone;
        public String age;
    }
}
