/*
 * Turns a login server reply into the SDK's session state, tells the game, and decides what screen
 * comes next. The four public entry points differ only in whether a fragment is passed and whether
 * this is a phone-number login. All of them go through the private login method. That method
 * parses the reply and stores the user id, session and name. For phone logins it keeps the phone
 * details in the "yyUtils" preferences; for account logins it clears them and saves the password.
 * It then works out whether to show the bind-phone step before login() resets the register flag.
 */
package com.galtenix.sdk.module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.BindPhoneFragment;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

public class LoginModule {

    public static void autoCallback(int code, String result, Activity activity, String userName, String password) {
        login(code, result, activity, null, userName, password, false);
    }

    public static void phoneAutoCallback(int code, String result, Activity activity, String userName, String password) {
        login(code, result, activity, null, userName, password, true);
    }

    public static void smsCallback(int code, String result, FragmentActivity activity, BaseFragment fragment, String userName, String password) {
        login(code, result, activity, fragment, userName, password, true);
    }

    public static void callback(int code, String result, FragmentActivity activity, BaseFragment fragment, String userName, String password) {
        login(code, result, activity, fragment, userName, password, false);
    }

    /**
     * A fragment is passed when the call comes from inside the SDK's own screen. Without one,
     * pages are opened as a new SDKActivity, and a failed login reopens the login page.
     */
    private static void login(int code, String result, Activity activity, BaseFragment fragment, String userName, String password, boolean isPhoneNumberLogin) {
        if (code != 0) {
            ToastUtils.showShort("登录失败");
            return;
        }

        try {

            String retCode = JsonUtils.getString(result, "ret");
            String retMsg = JsonUtils.getString(result, "msg");
            String data = JsonUtils.getString(result, "data");

            if ("0".equals(retCode)) {

                // A missing data object, user_id or session_id only logs and returns: no toast, no
                // callback and no navigation.
                if (Utils.isSpace(data)) {
                    LogUtils.i("login data empty!");
                    return;
                }

                String userId = JsonUtils.getString(data, "user_id");
                String sessionId = JsonUtils.getString(data, "session_id");

                if (Utils.isSpace(userId) || Utils.isSpace(sessionId)) {
                    LogUtils.i("login data leak!");
                    return;
                }

                SDKUtils.sSDKUserData.setCurUserId(userId);
                SDKUtils.sSDKUserData.setSessionId(sessionId);
                SDKUtils.sSDKUserData.setCurUserName(userName);

                if (isPhoneNumberLogin) {
                    String aliveId = JsonUtils.getString(data, "alive_id");
                    String phoneUserName = JsonUtils.getString(data, "user_name");

                    // Phone details are kept only when the reply carries both alive_id and
                    // user_name; otherwise the previously stored ones stay as they were.
                    if (!Utils.isSpace(aliveId) && !Utils.isSpace(phoneUserName)) {
                        SPUtils.getInstance("yyUtils").put("alive_id", aliveId);
                        SPUtils.getInstance("yyUtils").put("phone_number", userName);
                        SPUtils.getInstance("yyUtils").put("phone_user_name", phoneUserName);

                        SDKUtils.sSDKInfo.setAliveId(aliveId);
                        SDKUtils.sSDKInfo.setLastPhoneNumber(userName);
                        SDKUtils.sSDKInfo.setPhoneLoginUserName(phoneUserName);
                    }

                    // Phone logins have no password, so a fixed non-blank value is stored. This
                    // keeps the floating ball's "logged in" check, which requires a non-blank
                    // password, passing.
                    SDKUtils.sSDKUserData.setCurPassword("1000");
                } else {
                    // An account login drops any remembered phone login from both the preferences
                    // and the in-memory info.
                    SPUtils.getInstance("yyUtils").remove("alive_id");
                    SPUtils.getInstance("yyUtils").remove("phone_number");
                    SPUtils.getInstance("yyUtils").remove("phone_user_name");

                    SDKUtils.sSDKInfo.setAliveId("");
                    SDKUtils.sSDKInfo.setLastPhoneNumber("");
                    SDKUtils.sSDKInfo.setPhoneLoginUserName("");

                    SDKUtils.sSDKUserData.setCurPassword(password);

                    SDKDBUtils.getInstance().saveUserData(activity, userName, password, true);
                }

                String age = JsonUtils.getString(data, "age");
                // age and is_bindphone only overwrite the stored values when present; only "1"
                // counts as bound.
                if (!Utils.isSpace(age)) {
                    SDKUtils.sSDKUserData.setAge(age);
                }

                String bindPhone = JsonUtils.getString(data, "is_bindphone");
                if (!Utils.isSpace(bindPhone)) {
                    SDKUtils.sSDKUserData.setBindPhoneState("1".equals(bindPhone));
                }

                // Must be evaluated before login(), which clears the register state that this
                // check reads.
                boolean showBindPhone = isShowBindPhone(userName);

                login();

                if (showBindPhone) {
                    if (fragment == null) {
                        // 3: 绑定手机页面
                        SDKUtils.sActivityType = 3;
                        activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
                    } else {
                        fragment.replaceFragment(ResourceUtils.getIdByName("xf_fragment"), new BindPhoneFragment());
                    }
                } else if (fragment != null) {
                    // With nothing more to show, the SDK's own screen is closed; when no fragment
                    // was passed, no screen of the SDK's is open to close.
                    activity.finish();
                }
            } else {
                ToastUtils.showShort("登录失败：" + retMsg);
                if (fragment == null) {
                    // 0: 登录页面
                    SDKUtils.sActivityType = 0;
                    SDKManager.getActivity().startActivity(new Intent(SDKManager.getActivity().getBaseContext(), SDKActivity.class));
                }
            }

        } catch (Exception e) {
            // Any exception in parsing or navigation is printed and swallowed, so the game gets no
            // callback for that login.
            e.printStackTrace();
        }
    }

    /**
     * True only when the config enables binding and the phone is not yet bound. A new registration
     * then needs the "registered" flag. A returning login needs the "login" flag or the first
     * login of the day for this user. Example: returning user, login flag false: shown only if
     * isDaysFirstLogin returns true.
     */
    private static boolean isShowBindPhone(String userName) {
        return SDKUtils.sSDKUserData.isShowBindPhone() && !SDKUtils.sSDKUserData.isBindPhoneState() &&
                (!SDKUtils.sSDKUserData.isRegisterState() || SDKUtils.sSDKUserData.isShowBindPhoneRegister()) &&
                (SDKUtils.sSDKUserData.isRegisterState() || SDKUtils.sSDKUserData.isShowBindPhoneWhenSameDayClose() || SDKUtils.isDaysFirstLogin(userName));
    }

    public static void login() {

        if (!SDKUtils.sSDKUserData.isRegisterState()) {
            // Its return value is discarded here; the call runs only for returning users, not for
            // new registrations.
            SDKUtils.isDaysFirstLogin(SDKUtils.sSDKUserData.getCurUserName());
        }

        LoginCallback.LoginData data = new LoginCallback.LoginData();
        data.userId = SDKUtils.sSDKUserData.getCurUserId();
        data.sessionId = SDKUtils.sSDKUserData.getSessionId();
        // Captured before the reset below, so the game still sees whether this login was a
        // registration.
        data.isRegister = SDKUtils.sSDKUserData.isRegisterState();
        data.isBingPhone = SDKUtils.sSDKUserData.isBindPhoneState();
        data.age = SDKUtils.sSDKUserData.getAge();

        SDKUtils.sSDKUserData.setRegisterState(false);

        collection.setLogin("xuanyou", SDKUtils.sSDKUserData.getCurUserName());

        SDKManager.loginCallback(data);
    }
}
