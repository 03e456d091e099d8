/*
 * Polls the server for the state of each order added with addOrder: start posts a main-looper task
 * that runs every 3000 ms and queries every tracked order number. A paid answer removes the order,
 * records it through collection and calls SDKManager.sPayCallback with the game's own order id; an
 * unpaid or failed answer keeps it for the next round.
 */
package com.galtenix.sdk.module;

import android.os.Handler;
import android.os.Looper;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.plugin.collection;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.http.Response;
import com.galtenix.sdk.util.http.ResponseCallback;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单模块: asks the server for each created order's state until it is paid.
 */
public class OrderModule {

    private static final int QUERY_INTERVAL = 3 * 1000;

    /**
     * Keyed by the server's order number; values keep the game's request so the callback can
     * return its order id.
     */
    private static final Map<String, UserPayData> sOrders = new ConcurrentHashMap<>();

    public static void start() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Walks a snapshot of the keys taken at this tick.
                for (String orderNo : new ArrayList<>(sOrders.keySet())) {
                    query(orderNo);
                }
                // Reposts itself, so polling never stops once started; start queues the first run
                // 3000 ms out.
                handler.postDelayed(this, QUERY_INTERVAL);
            }
        }, QUERY_INTERVAL);
    }

    /**
     * Follows an order that the server created under orderNo.
     */
    public static void addOrder(String orderNo, UserPayData payData) {
        sOrders.put(orderNo, payData);
    }

    private static void query(final String orderNo) {
        HttpUtils.call(Request.withUrl(SDKGetUrlHelper.getOrderStateUrl(orderNo)), new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                String data = JsonUtils.getString(response.getString(), "data");
                if (!JsonUtils.getBoolean(data, "paid")) {
                    return;
                }
                // remove returns null when another answer for the same order already took it, so
                // the callback fires at most once per order.
                UserPayData payData = sOrders.remove(orderNo);
                if (payData == null) {
                    return;
                }
                LogUtils.i("OrderModule#paid: " + orderNo);
                collection.setPay(JsonUtils.getBoolean(data, "first_pay"), String.valueOf(payData.getMoney()));
                // The cast drops any fraction: 6.0 gives 6, 6.5 gives 6.
                collection.setPurchase("xuanyou", payData.getGoodsName(), true, (int) payData.getMoney(),
                        SDKUtils.sSDKUserData.getCurUserId());
                if (SDKManager.sPayCallback != null) {
                    SDKManager.sPayCallback.onSuccess(payData.getOrderId());
                }
            }

            @Override
            public void onFailed(Exception e) {
                LogUtils.i("OrderModule#query#onFailed: " + e.getMessage());
            }
        });
    }
}
