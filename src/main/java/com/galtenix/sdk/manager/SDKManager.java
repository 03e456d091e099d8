/*
 * Acts as the single entry point a game host uses on Android. init, login, setUserInfo, pay,
 * bindPhone, logout and exit each check static state held in SDKUtils (the init flag, the current
 * user id and the role data). If the checks pass, the call hands off to SDKUtils, UserDataModule,
 * FloatWindowModule or a dialog. Callbacks registered through the chained setters live in static
 * fields and are fired by the static loginCallback and logoutCallback and by the exit dialog. The
 * host's lifecycle methods forward to collection and show or hide the floating ball, and init must
 * come first because getActivity throws until an activity is stored.
 */
package com.galtenix.sdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.callback.BindPhoneCallback;
import com.galtenix.sdk.callback.ExitCallback;
import com.galtenix.sdk.callback.InitCallback;
import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.callback.LogoutCallback;
import com.galtenix.sdk.callback.PayCallback;
import com.galtenix.sdk.callback.UpdateCallback;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.module.InitConfigModule;
import com.galtenix.sdk.module.UserDataModule;
import com.galtenix.sdk.plugin.ApplicationInit;
import com.galtenix.sdk.plugin.GISM;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.ui.dialog.ExitGameTipDialog;
import com.galtenix.sdk.ui.dialog.TipDialog;
import com.galtenix.sdk.ui.dialog.YORNDialog;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.DeviceTool;
import com.galtenix.sdk.util.sdk.SDKDBUtils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public class SDKManager {

    /**
     * Created on the first getInstance call; the instance has no fields of its own, so all real
     * state is static.
     */
    private static SDKManager sSDKManager;

    /**
     * Public static so other SDK code can fire them; each stays null until its setter runs, and
     * loginCallback, logoutCallback and exit check their own callback for null before using it.
     */
    public static InitCallback sInitCallback;
    public static LoginCallback sLoginCallback;
    public static LogoutCallback sLogoutCallback;
    public static PayCallback sPayCallback;
    public static ExitCallback sExitCallback;
    public static UpdateCallback sUpdateCallback;
    public static BindPhoneCallback sBindPhoneCallback;

    /**
     * Lower bound used by pay, so 0.009 is rejected while 0.01 passes.
     */
    private static final double LESS_PAY_MONEY = 0.01;

    /**
     * Written only by init, and only for a non-null argument; read by getActivity, showFloat and
     * onDestroy.
     */
    private static Activity sActivity;

    private SDKManager() {

    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static SDKManager getInstance() {
        if (sSDKManager == null) {
            sSDKManager = new SDKManager();
        }
        return sSDKManager;
    }

    /**
     * Throws instead of returning null, so loginCallback and the permission helpers fail at once
     * when init never received an activity.
     */
    public static Activity getActivity() {
        if (sActivity == null) {
            throw new NullPointerException("u must init SDK first");
        }
        return sActivity;
    }

    /**
     * The version string is fixed in code rather than read from any config.
     */
    public String getSDKVersion() {
        return "1.0.14";
    }

    public String getOaid() {
        return DeviceTool.getOaid();
    }

    /**
     * Returns early once the init flag is set, so a second call changes neither the stored
     * activity nor the debug flag. A null activity keeps whatever activity was stored before. The
     * flag is not set here; setup continues in ApplicationInit.getData and InitConfigModule.start.
     */
    public void init(Activity activity, boolean isDebug) {
        if (SDKUtils.sSDKInfo.isInit()) {
            LogUtils.i("sdk already init");
            return;
        }

        if (activity != null) {
            sActivity = activity;
        }
        SDKUtils.sSDKInfo.setDebug(isDebug);
        ApplicationInit.getData(Utils.getApp());
        InitConfigModule.start();
    }

    /**
     * Refused with a toast until the init flag is set.
     */
    public void login(Activity activity) {

        if (!SDKUtils.sSDKInfo.isInit()) {
            ToastUtils.showShort("初始化失败，请重启游戏");
            return;
        }

        SDKUtils.login(activity);
    }

    /**
     * Does nothing when no user id is present. Unless the password is exactly "1000", the name and
     * password are saved through SDKDBUtils first. The save has to come before logoutCallback
     * because that call resets the user data.
     */
    public void logout(Activity activity) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            return;
        }

        if (!SDKUtils.sSDKUserData.getCurPassword().equals("1000")) {

            SDKDBUtils.getInstance().saveUserData(activity,
                    SDKUtils.sSDKUserData.getCurUserName(),
                    SDKUtils.sSDKUserData.getCurPassword());
        }
        logoutCallback();
    }

    /**
     * model is passed unchanged to both UserDataModule.update and collection.setUserInfo. Stops
     * with a toast when no one is logged in, and silently while the exit-game tip dialog shows.
     * The role's user id is replaced with the logged-in id, and the object is kept as
     * SDKUtils.sUserRoleData.
     */
    public void setUserInfo(int model, UserRoleData userRoleData) {

        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }

        if (ExitGameTipDialog.isShow()) {
            LogUtils.i("already ready exit game,stop update");
            return;
        }

        userRoleData.setUserId(SDKUtils.sSDKUserData.getCurUserId());

        SDKUtils.sUserRoleData = userRoleData;
        UserDataModule.update(model, userRoleData);
        collection.setUserInfo(model, userRoleData.getServerId(), userRoleData.getRoleId(),
                userRoleData.getRoleName(), userRoleData.getRoleLevel());
    }

    /**
     * Reports the role with model 3 before any payment check, so the role is stored even when the
     * payment is then rejected. The checks then run in order: role id, minimum money, goods name,
     * order id. The first failure toasts and returns without calling SDKUtils.pay.
     */
    public void pay(Activity activity, UserRoleData userRoleData, UserPayData userPayData) {
        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }

        userRoleData.setUserId(SDKUtils.sSDKUserData.getCurUserId());

        SDKUtils.sUserRoleData = userRoleData;
        UserDataModule.update(3, userRoleData);
        collection.setUserInfo(3, userRoleData.getServerId(),
                userRoleData.getRoleId(), userRoleData.getRoleName(), userRoleData.getRoleLevel());

        if (Utils.isSpace(SDKUtils.sUserRoleData.getRoleId())) {
            ToastUtils.showShort("请设置角色信息上报");
            return;
        }

        if (userPayData.getMoney() < LESS_PAY_MONEY) {
            ToastUtils.showShort("支付金额不能小于1分钱");
            return;
        }

        if (Utils.isSpace(userPayData.getGoodsName())) {
            ToastUtils.showShort("商品名称为空");
            return;
        }

        if (Utils.isSpace(userPayData.getOrderId())) {
            ToastUtils.showShort("订单编号为空");
            return;
        }

        SDKUtils.pay(activity, userPayData);
    }

    /**
     * Needs a logged-in user whose account is not yet bound to a phone; otherwise a toast is shown
     * and nothing opens.
     */
    public void bindPhone(Activity activity) {

        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            ToastUtils.showShort("请先登录");
            return;
        }

        if (SDKUtils.sSDKUserData.isBindPhoneState()) {
            ToastUtils.showShort("账号已绑定手机");
            return;
        }

        // The shared activity type is set to 3 before SDKActivity is started, so it is already in
        // place when that activity launches.
        SDKUtils.sActivityType = 3;
        Intent intent = new Intent(activity.getBaseContext(), SDKActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Without an exit callback no dialog appears and the call does nothing. "No" only dismisses
     * the dialog, while "Yes" calls onExit and leaves the dialog open for the host to handle.
     */
    public void exit(Activity activity) {
        if (sExitCallback == null) {
            return;
        }

        YORNDialog yornDialog = new YORNDialog(activity);
        yornDialog.setTip("提示");
        yornDialog.setTipContent("是否退出");
        yornDialog.setLeftButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yornDialog.dismiss();
            }
        });
        yornDialog.setRightButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sExitCallback.onExit();
            }
        });
        yornDialog.show();
    }

    /**
     * Each setter stores its callback in a static field and returns the singleton, allowing chains
     * such as getInstance().setInitCallback(a).setLoginCallback(b).
     */
    public SDKManager setInitCallback(InitCallback initCallback) {
        sInitCallback = initCallback;
        return getInstance();
    }

    public SDKManager setLoginCallback(LoginCallback loginCallback) {
        sLoginCallback = loginCallback;
        return getInstance();
    }

    public SDKManager setLogoutCallback(LogoutCallback logoutCallback) {
        sLogoutCallback = logoutCallback;
        return getInstance();
    }

    public SDKManager setPayCallback(PayCallback payCallback) {
        sPayCallback = payCallback;
        return getInstance();
    }

    public SDKManager setExitCallback(ExitCallback exitCallback) {
        sExitCallback = exitCallback;
        return getInstance();
    }

    public SDKManager setUpdateCallback(UpdateCallback updateCallback) {
        sUpdateCallback = updateCallback;
        return getInstance();
    }

    public SDKManager setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        sBindPhoneCallback = bindPhoneCallback;
        return getInstance();
    }

    /**
     * Does nothing when no login callback is set. The float-show flag is set to true just before
     * it is read, so showFloat is always reached here. Any non-blank online text is shown in a
     * TipDialog before the success toast and the host callback.
     */
    public static void loginCallback(LoginCallback.LoginData loginData) {
        if (sLoginCallback != null) {
            SDKUtils.sSDKUserData.setShowFloatState(true);
            if (SDKUtils.sSDKUserData.isShowFloatState()) {
                showFloat();
            }
            String onlineText = SDKUtils.sSDKUserData.getOnlineText();
            if (!Utils.isSpace(onlineText)) {
                TipDialog.show(getActivity(), onlineText);
            }
            ToastUtils.showShort("登录成功");
            sLoginCallback.onSuccess(loginData);
        }
    }

    /**
     * The order matters here. The float is hidden and collection receives the user id before
     * resetData clears it. UserDataModule is then shut down, and the host callback fires last,
     * only if one is set.
     */
    public static void logoutCallback() {

        FloatWindowModule.hide();

        collection.setLogout(SDKUtils.sSDKUserData.getCurUserId());

        SDKUtils.sSDKUserData.resetData();
        SDKUtils.sUserRoleData.resetData();

        UserDataModule.shutdown(true);

        if (sLogoutCallback != null) {
            sLogoutCallback.onSuccess();
        }
    }

    /**
     * Needs the init flag and a logged-in user. The float ball manager is built from the stored
     * activity on first use and reused on later calls.
     */
    public static void showFloat() {

        if (!SDKUtils.sSDKInfo.isInit()) {
            ToastUtils.showShort("初始化失败，请重启游戏");
            return;
        }

        if (Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            return;
        }

        if (FloatWindowModule.mFloatBallManager == null) {
            FloatWindowModule.initSinglePageFloatBall(sActivity);
        }
        FloatWindowModule.mFloatBallManager.show();
    }

    /**
     * Checks only the init flag, so it hides the float even when no user is logged in.
     */
    public static void hideFloat() {
        if (!SDKUtils.sSDKInfo.isInit()) {
            ToastUtils.showShort("初始化失败，请重启游戏");
            return;
        }
        FloatWindowModule.hide();
    }

    public void onNewIntent(Intent intent) {

    }

    public void onCreate(Bundle savedInstanceState) {
        collection.onAppActive();
    }

    public void onStart(Activity activity) {

    }

    /**
     * Forwards to collection, then shows the float again for a logged-in user once init is done.
     * Paired with onStop hiding it, this makes the ball follow the host activity's visibility.
     */
    public void onResume(Activity activity) {
        collection.onResume(activity);

        if (!Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId())) {
            if (SDKUtils.sSDKInfo.isInit()) {
                showFloat();
            }
        }
    }

    public void onPause(Activity activity) {
        collection.onPause(activity);
    }

    /**
     * The manager exists only after showFloat has created it, hence the null check.
     */
    public void onStop(Activity activity) {
        if (FloatWindowModule.mFloatBallManager != null) {
            FloatWindowModule.mFloatBallManager.hide();
        }
    }

    public void onRestart(Activity activity) {

    }

    /**
     * Ends the whole process, not just the activity: GISM.onExitApp runs first, then the process
     * is killed and the VM exited with status 0.
     */
    public void onDestroy(Activity activity) {
        GISM.onExitApp();

        Process.killProcess(Process.myPid());
        sActivity.finish();
        System.exit(0);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Below Android 6.0 (API 23) permissions are granted at install time, so true is returned; on
     * newer versions the stored activity is asked.
     */
    public static boolean existCallPhonePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Same version split as the call-phone check, applied to READ_SMS.
     */
    public static boolean existReadSMSPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return getActivity().checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Requests CALL_PHONE with request code 0 only when it is not already granted; if granted, the
     * list stays empty and no request is made. This class's onRequestPermissionsResult is empty,
     * so any result handling is left to the host.
     */
    public static void getCallPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionList = new ArrayList<>();

            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CALL_PHONE);
            }

            if (!permissionList.isEmpty()) {
                getActivity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
            }
        }
    }

    /**
     * Same flow for READ_SMS and also request code 0, so a result handler cannot tell the two
     * requests apart by code alone.
     */
    public static void getReadSMSPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionList = new ArrayList<>();

            if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_SMS);
            }

            if (!permissionList.isEmpty()) {
                getActivity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), 0);
            }
        }
    }
}
