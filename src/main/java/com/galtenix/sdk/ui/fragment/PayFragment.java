/*
 * Pay screen. It shows the goods and amount from SDKUtils.sUserPayData, which SDKUtils.pay sets
 * before opening SDKActivity, and adds one button per entry of SDKUtils.sPayTypeSet, in the set's
 * order. A press requests an order for that type. On success the order is recorded with
 * OrderModule, FloatWebActivity.sUrl is set to the pay page, that activity starts and the host
 * activity finishes. On failure a toast shows and the game's pay callback, when set, gets the
 * message.
 */
package com.galtenix.sdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.OrderModule;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.ResourceUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.sdk.SDKUtils;

import java.util.Locale;

/**
 * The goods and amount, and one button a pay type. A choice creates the order and opens its pay page.
 */
public class PayFragment extends BaseFragment {

    /**
     * Only this value gets the WeChat label and the H5 page; every other type in sPayTypeSet gets
     * the Alipay label and the server's pay_url.
     */
    private static final int PAY_TYPE_WECHAT = 2;

    public PayFragment() {
        super("xfgame_pay_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UserPayData payData = SDKUtils.sUserPayData;
        view("xf_goods_name").setText(payData.getGoodsName());
        // Locale.CHINA fixes the dot as the decimal separator; a money of 6.5 shows as ¥6.50.
        view("xf_pay_money").setText(String.format(Locale.CHINA, "¥%.2f", payData.getMoney()));
        ViewGroup types = getView().findViewById(ResourceUtils.getIdByName("xf_pay_types"));
        // The loop variable is final so each click listener captures its own button's type.
        for (final int type : SDKUtils.sPayTypeSet) {
            Button button = new Button(getActivity());
            button.setText(type == PAY_TYPE_WECHAT ? "微信支付" : "支付宝支付");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order(type);
                }
            });
            types.addView(button);
        }
    }

    private void order(final int type) {
        final UserPayData payData = SDKUtils.sUserPayData;
        HttpUtils.call(Request.withUrl(SDKGetUrlHelper.getOrderUrl(payData, type)), new Answer() {
            @Override
            protected void answer(int code, String result) {
                if (!isOk(code, result)) {
                    // Code 0 means the server answered but ret was not "0", so its msg is shown;
                    // otherwise the request itself failed and a fixed network message is used.
                    String msg = code == 0 ? JsonUtils.getString(result, "msg") : "网络异常";
                    ToastUtils.showShort("下单失败：" + msg);
                    if (SDKManager.sPayCallback != null) {
                        SDKManager.sPayCallback.onFailed(msg);
                    }
                    return;
                }
                // An object value comes back as its JSON text, so it can be parsed again for
                // order_no and pay_url.
                String data = JsonUtils.getString(result, "data");
                String orderNo = JsonUtils.getString(data, "order_no");
                OrderModule.addOrder(orderNo, payData);
                // WeChat opens the H5 URL from the user data with order_no added as an encoded
                // query parameter; other types open the pay_url the server returned.
                FloatWebActivity.sUrl = type == PAY_TYPE_WECHAT
                        ? Uri.parse(SDKUtils.sSDKUserData.getWeChatH5Url()).buildUpon().appendQueryParameter("order_no", orderNo).toString()
                        : JsonUtils.getString(data, "pay_url");
                // The answer arrives later on the main thread. If the fragment was detached by
                // then, getActivity is null and no page opens, although the order is already
                // recorded.
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), FloatWebActivity.class));
                    getActivity().finish();
                }
            }
        });
    }
}
