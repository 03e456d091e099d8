/*
 * Fetches the SDK's startup configuration and copies its pay types, bind-phone flags, WeChat H5
 * url and float window type into the shared SDK state. start() counts attempts; a failed request
 * or a non-zero "ret" calls start() again, so at most three requests are made before the init
 * callback fails. On success the SDK is marked initialised, the game's callback runs, and then the
 * float-image download and the order module start, in that order.
 */
package com.galtenix.sdk.module;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 初始化配置模块
 */
public class InitConfigModule {

    private static final int MAX_INIT_TIME = 3;

    /**
     * Never reset, so the three-attempt limit covers the whole process lifetime. A start() after
     * three attempts reports a timeout at once.
     */
    private static int initTimes = 0;

    // 未超过最大次数时重试初始化，否则回调失败
    public static void start() {
        LogUtils.i("init time:" + initTimes);
        // Trace: calls 1–3 raise initTimes to 1, 2 and 3 and each send a request; the fourth call
        // finds 3 < 3 false and reports "init failed, timeout".
        if (initTimes < MAX_INIT_TIME) {
            initTimes++;
            initConfig();
        } else {
            initCallback(false, "timeout");
        }
    }

    private static void initConfig() {
        // Once initialised, this returns without any callback, so a repeated start() gives the
        // caller neither success nor failure.
        if (SDKUtils.sSDKInfo.isInit()) {
            return;
        }

        String url = SDKGetUrlHelper.getInitConfigUrl();

        LogUtils.i("init url : " + url);

        Request request = Request.withUrl(url);
        HttpUtils.call(request, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String responseString = response.getString();

                String retCode = JsonUtils.getString(responseString, "ret");
                String data = JsonUtils.getString(responseString, "data");

                if ("0".equals(retCode)) {
                    // A zero ret with empty data fails at once, without a retry.
                    if (Utils.isSpace(data)) {
                        LogUtils.i("init data empty!");
                        initCallback(false, "get config error");
                        return;
                    }

                    JSONArray payTypeList = JsonUtils.getJSONArray(data, "pay_type_list", null);
                    if (payTypeList != null) {
                        for (int i = 0; i < payTypeList.length(); i++) {
                            try {
                                // Entries that are not integers are skipped one by one; the rest
                                // of the list is still added.
                                SDKUtils.sPayTypeSet.add(payTypeList.getInt(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String showBindPhone = JsonUtils.getString(data, "show_bind_phone");
                    if (!Utils.isSpace(showBindPhone)) {
                        // "registered" and "login" inside show_bind_phone become the two flags
                        // that isShowBindPhone in the login module checks; when the object is
                        // absent the feature is switched off.
                        SDKUtils.sSDKUserData.setShowBindPhoneRegister(JsonUtils.getBoolean(showBindPhone, "registered"));
                        SDKUtils.sSDKUserData.setShowBindPhoneWhenSameDayClose(JsonUtils.getBoolean(showBindPhone, "login"));
                        SDKUtils.sSDKUserData.setShowBindPhone(true);
                    } else {
                        SDKUtils.sSDKUserData.setShowBindPhone(false);
                    }

                    String merchantList = JsonUtils.getString(data, "merchant_list");
                    if (!Utils.isSpace(merchantList)) {
                        SDKUtils.sSDKUserData.setWeChatH5Url(JsonUtils.getString(merchantList, "url"));
                    }

                    // 配置悬浮窗
                    String floatWindowType = JsonUtils.getString(data, "float_window_type");
                    if (!Utils.isSpace(floatWindowType)) {
                        // Set before initCallback(true), because that call runs
                        // FloatWindowModule.init(), which builds its image path from this value.
                        SDKUtils.sSDKUserData.setFloatWindowType(floatWindowType);
                    }

                    initCallback(true);
                } else {
                    start();
                }
            }

            @Override
            public void onFailed(Exception e) {
                LogUtils.i("init onFailed : " + e.getMessage());
                start();
            }
        });
    }

    private static void initCallback(boolean success) {
        initCallback(success, "");
    }

    private static void initCallback(boolean success, String error) {
        if (success) {
            SDKUtils.sSDKInfo.setInit(true);
            SDKManager.sInitCallback.onSuccess();

            FloatWindowModule.init();
            OrderModule.start();
        } else {
            // An empty error gives "init failed"; otherwise the reason is appended, e.g. "init
            // failed, timeout".
            SDKManager.sInitCallback.onFailed(Utils.isSpace(error) ? "init failed" : ("init failed, " + error));
        }
    }
}
