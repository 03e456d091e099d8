/*
 * Sends role reports to the server and throttles frequent events into a periodic automatic report.
 * Creating a role, entering the game and entering a server are reported at once, after their
 * required fields are checked. Level-up, pay and unknown types only replace the pending role data
 * and go through delayUpdate. That path sends an automatic report (type 5) at most about once
 * every five minutes. A single-thread scheduler ticks every 30 seconds until the gap is reached,
 * and shutdown() stops it and clears the pending data.
 */
package com.galtenix.sdk.module;

import com.galtenix.sdk.bean.UserRoleData;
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

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UserDataModule {

    private static final int EVENT_ONCE = 30 * 1000;
    private static final int EVENT_INTERVAL = 5 * 60 * 1000;

    private static ScheduledExecutorService scheduledExecutorService;
    /**
     * Milliseconds counted toward EVENT_INTERVAL while the scheduler runs.
     */
    private static long time;
    private static UserRoleData sUserRoleData = new UserRoleData();
    /**
     * Seconds since the epoch of the last successful automatic report. Zero means none yet, so the
     * first delayed event is sent at once.
     */
    private static long lastTimeAuto = 0;

    // type: 0 创建角色, 1 进入游戏, 2 升级, 3 支付, 4 进入服务器, 5 自动上报
    public static void update(final int type, UserRoleData data) {

        LogUtils.i("UserDataModule#update#type: " + getTypeName(type));

        final String url;
        if (type == 4) {
            // Entering a server needs only a server id and name. Creating a role, entering the
            // game and automatic reports need every role field. A blank required field drops the
            // event silently.
            if (Utils.isSpace(data.getServerId()) || Utils.isSpace(data.getServerName())) {
                return;
            }
            url = SDKGetUrlHelper.getUpdateUserDataURL("enter_server", data);
        } else if (type == 0 || type == 1 || type == 5) {
            if (Utils.isSpace(data.getServerId()) || Utils.isSpace(data.getServerName()) || Utils.isSpace(data.getRoleId()) ||
                    Utils.isSpace(data.getRoleName()) || Utils.isSpace(data.getRoleLevel()) || Utils.isSpace(data.getRolePower()) ||
                    Utils.isSpace(data.getRoleCreateTime())) {
                return;
            }
            url = SDKGetUrlHelper.getUpdateUserDataURL("update_role", data);
        } else {
            // Stored in the shared field so that a timer already running sends the latest data
            // when it fires.
            sUserRoleData = data;
            delayUpdate();
            return;
        }

        LogUtils.i("UserDataModule#update#url: " + url);

        Request request = Request.withUrl(url);

        HttpUtils.call(request, new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String responseStr = response.getString();

                LogUtils.i("UserDataModule#update#onResponse: " + responseStr);

                String retCode = JsonUtils.getString(responseStr, "ret");
                if ("0".equals(retCode)) {
                    if (type == 5) {
                        // Only a successful automatic report restarts the five-minute window;
                        // failures and rejected replies leave it unchanged.
                        lastTimeAuto = System.currentTimeMillis() / 1000;
                    }

                    SDKManager.sUpdateCallback.onSuccess("type: " + getTypeName(type) + " data: " + SDKUtils.sUserRoleData.toString());
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    private static void delayUpdate() {

        // While a timer exists, further calls only update sUserRoleData through update.
        if (scheduledExecutorService == null) {

            // Trace: with lastTimeAuto 0, the gap is the full epoch time, so the report goes out
            // now. If the last report was 120 s ago, time starts at 120000 and six 30000 ms ticks
            // reach 300000, about 300 s after that report.
            if (System.currentTimeMillis() / 1000 - lastTimeAuto >= (EVENT_INTERVAL / 1000)) {
                UserDataModule.update(5, sUserRoleData);
            } else {
                time = (System.currentTimeMillis() / 1000 - lastTimeAuto) * 1000;

                scheduledExecutorService = Executors.newScheduledThreadPool(1);
                scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            time += EVENT_ONCE;

                            LogUtils.i("UserDataModule#delayUpdate: " + System.currentTimeMillis() / 1000 + " : " + time);

                            if (time >= EVENT_INTERVAL) {
                                // update builds the request URL from the data before returning, so
                                // the reset inside shutdown does not alter the report being sent.
                                update(5, sUserRoleData);
                                shutdown(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, EVENT_ONCE, EVENT_ONCE, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Does nothing when no timer is running, so lastTimeAuto is then kept even if
     * resetLastTimeAuto is true. Passing true makes the next delayed event report at once.
     */
    public static void shutdown(boolean resetLastTimeAuto) {
        if (scheduledExecutorService != null) {
            LogUtils.i("UserDataModule#shutdown");
            time = 0;

            if (resetLastTimeAuto) {
                lastTimeAuto = 0;
            }

            sUserRoleData.resetData();

            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Labels used only in log lines and in the update success message.
     */
    private static String getTypeName(int type) {
        if (type == 0) {
            return "SDK_CREATE_ROLE";
        } else if (type == 1) {
            return "SDK_ENTER_GAME";
        } else if (type == 2) {
            return "SDK_LEVEL_UP";
        } else if (type == 3) {
            return "SDK_PAY";
        } else if (type == 4) {
            return "SDK_ENTER_SERVER";
        } else if (type == 5) {
            return "SDK_AUTO";
        } else {
            return "UNDEFINED";
        }
    }
}
