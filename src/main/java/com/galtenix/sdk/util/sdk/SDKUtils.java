/*
 * Holds the SDK's process-wide state in static fields and starts its flows. login chooses between
 * a silent auto login and the login screens. pay stores the order data and opens the pay screen.
 * Both flows reach their screens through SDKActivity, which reads sActivityType, so that field is
 * set before the activity starts. Other helpers read app meta-data, track each user's first login
 * of the day and post work to the main thread.
 */
package com.galtenix.sdk.util.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galtenix.sdk.bean.SDKInfo;
import com.galtenix.sdk.bean.SDKUserData;
import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.LoginModule;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class SDKUtils {

    /**
     * These three are created up front, so they start out non-null.
     */
    public static SDKInfo sSDKInfo = new SDKInfo();
    public static SDKUserData sSDKUserData = new SDKUserData();
    public static UserRoleData sUserRoleData = new UserRoleData();
    /**
     * Null until pay sets it. PayFragment reads it when its view is created and again when a pay
     * button is pressed.
     */
    public static UserPayData sUserPayData;
    /**
     * LinkedHashSet keeps insertion order, which is the order of PayFragment's buttons, and drops
     * duplicate types.
     */
    public static Set<Integer> sPayTypeSet = new LinkedHashSet<>();

    /**
     * The screen SDKActivity opens: 0 login, 1 pay, 3 bind phone, 4 quick register, 7 SMS login, 8 phone register.
     */
    public static int sActivityType;

    /**
     * A saved account marked for auto login logs in at once, else a saved phone login by its alive id.
     * Without either the screens open: quick register on a first start with no saved account, else login.
     */
    public static void login(Activity activity) {
        String[] user = SDKDBUtils.getInstance().getLastUser(activity);
        SPUtils sp = SPUtils.getInstance("yyUtils");
        // Empty text when no phone login was kept, which isSpace treats as none.
        String aliveId = sp.getString("alive_id");
        // Account auto login comes first: with a saved account flagged 1 and an alive id both
        // present, only the account login is tried.
        if (user != null && "1".equals(user[2])) {
            autoLogin(activity, SDKGetUrlHelper.getLoginUrl(user[0], user[1]), false, user[0], user[1]);
        } else if (!Utils.isSpace(aliveId)) {
            // The phone number kept in preferences is passed as the user name, with an empty
            // password.
            autoLogin(activity, SDKGetUrlHelper.getPhoneAutoLoginUrl(aliveId), true, sp.getString("phone_number"), "");
        } else {
            // A first start with no saved account opens quick register (4). A saved account
            // without auto login, or any later start, opens login (0).
            sActivityType = user == null && sSDKInfo.isFirstStart() ? 4 : 0;
            activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
        }
    }

    /**
     * Both paths hand the raw code and text to LoginModule with the calling activity, since no SDK
     * screen is open.
     */
    private static void autoLogin(final Activity activity, String url, final boolean isPhone, final String userName, final String password) {
        HttpUtils.call(Request.withUrl(url), new BaseFragment.Answer() {
            @Override
            protected void answer(int code, String result) {
                if (isPhone) {
                    LoginModule.phoneAutoCallback(code, result, activity, userName, password);
                } else {
                    LoginModule.autoCallback(code, result, activity, userName, password);
                }
            }
        });
    }

    /**
     * Overwrites any earlier order data, so the latest call decides what PayFragment shows and
     * orders.
     */
    public static void pay(Activity activity, UserPayData userPayData) {
        sUserPayData = userPayData;
        sActivityType = 1;
        activity.startActivity(new Intent(activity.getBaseContext(), SDKActivity.class));
    }

    /**
     * A value of the game's application meta-data, empty when it is not set.
     */
    public static String getConfig(Context context, String key) {
        try {
            // metaData is null when the application declares none, which gives empty text.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // A non-text value comes back through toString; an integer meta-data of 100 gives
            // "100".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True on the user's first login of the day; the day is kept for the next call.
     */
    public static boolean isDaysFirstLogin(String userName) {
        // An eight-digit day, year first, taken in the device's default time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        SPUtils sp = SPUtils.getInstance("yyUtils");
        // Kept per user name. A user's first call of the day returns true and stores the day, so a
        // second call that day returns false, while a different user still gets true.
        boolean first = !today.equals(sp.getString("login_day_" + userName));
        sp.put("login_day_" + userName, today);
        return first;
    }

    public static void runMainThread(Runnable runnable) {
        // Posting always defers, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
