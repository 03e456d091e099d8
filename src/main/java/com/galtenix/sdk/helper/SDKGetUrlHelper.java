/*
 * Builds every server URL from one base read from the game's meta-data on each call, so a changed
 * value takes effect on the next request. Each public method names a path and lists name/value
 * pairs for url, which appends them as a query string. Session-bound URLs read
 * SDKUtils.sSDKUserData at call time, so they carry whatever session is current, empty before
 * login.
 */
package com.galtenix.sdk.helper;

import android.net.Uri;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * Every URL of the SDK's server. The base comes from the game's meta-data xy_server_url and ends with '/'.
 */
public class SDKGetUrlHelper {

    /**
     * The meta-data key; User.point writes the same name in runs.
     */
    private static final String BASE_URL_KEY = "xy_server_url";

    public static String getInitConfigUrl() {
        return url("init");
    }

    public static String getWebUrl() {
        return url("user_center", "user_id", SDKUtils.sSDKUserData.getCurUserId(), "session_id", SDKUtils.sSDKUserData.getSessionId());
    }

    public static String getUpdateUserDataURL(String action, UserRoleData data) {
        return url("role", "action", action, "user_id", data.getUserId(), "server_id", data.getServerId(),
                "server_name", data.getServerName(), "role_id", data.getRoleId(), "role_name", data.getRoleName(),
                "role_level", data.getRoleLevel(), "role_power", data.getRolePower(), "role_create_time", data.getRoleCreateTime());
    }

    public static String getLoginUrl(String userName, String password) {
        return url("login", "user_name", userName, "password", password);
    }

    public static String getRegisterUrl(String userName, String password) {
        return url("register", "user_name", userName, "password", password);
    }

    public static String getSmsCodeUrl(String phone) {
        return url("sms_code", "phone", phone);
    }

    public static String getSmsLoginUrl(String phone, String code) {
        return url("sms_login", "phone", phone, "code", code);
    }

    public static String getPhoneRegisterUrl(String phone, String code) {
        return url("phone_register", "phone", phone, "code", code);
    }

    public static String getPhoneAutoLoginUrl(String aliveId) {
        return url("phone_auto_login", "alive_id", aliveId);
    }

    public static String getBindPhoneUrl(String phone, String code) {
        return url("bind_phone", "session_id", SDKUtils.sSDKUserData.getSessionId(), "phone", phone, "code", code);
    }

    /**
     * The role comes from SDKUtils.sUserRoleData, not from a parameter, and money uses
     * String.valueOf, so 6 is sent as 6.0.
     */
    public static String getOrderUrl(UserPayData payData, int payType) {
        return url("order", "session_id", SDKUtils.sSDKUserData.getSessionId(), "order_id", payData.getOrderId(),
                "money", String.valueOf(payData.getMoney()), "goods_name", payData.getGoodsName(), "pay_type", String.valueOf(payType),
                "server_id", SDKUtils.sUserRoleData.getServerId(), "role_id", SDKUtils.sUserRoleData.getRoleId());
    }

    public static String getOrderStateUrl(String orderNo) {
        return url("order_state", "order_no", orderNo);
    }

    /**
     * params must alternate name and value; an odd count makes params[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String url(String path, String... params) {
        StringBuilder url = new StringBuilder(SDKUtils.getConfig(Utils.getApp(), BASE_URL_KEY)).append(path);
        for (int i = 0; i < params.length; i += 2) {
            // Only values are encoded, by Uri.encode; names go in as written. For base B,
            // getLoginUrl("a b", "p") gives B + login?user_name=a%20b&password=p.
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(Uri.encode(params[i + 1]));
        }
        return url.toString();
    }
}
