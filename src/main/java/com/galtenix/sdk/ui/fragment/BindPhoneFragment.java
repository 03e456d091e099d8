/*
 * Shows a phone and code form on the xfgame_phone_fragment layout and, on submit, sends both with
 * the current session to the bind URL. A successful answer marks the user bound, tells the game
 * through sBindPhoneCallback and closes the host activity; a failure shows the server's msg and
 * keeps the form open for another try.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.JsonUtils;
import com.galtenix.sdk.util.ToastUtils;
import com.galtenix.sdk.util.http.HttpUtils;
import com.galtenix.sdk.util.http.Request;
import com.galtenix.sdk.util.sdk.SDKUtils;

/**
 * Binds a phone to the logged-in account with the SMS code sent to it; 跳过 leaves unbound.
 */
public class BindPhoneFragment extends BaseFragment {

    public BindPhoneFragment() {
        super("xfgame_phone_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUp("绑定手机", "绑定", "跳过", null, null, null);
    }

    @Override
    protected void submit() {
        String phone = text("xf_phone");
        String code = text("xf_code");
        // An empty field stops here with that message, and no request is sent.
        if (!filled(phone, code, "手机号和验证码不能为空")) {
            return;
        }
        HttpUtils.call(Request.withUrl(SDKGetUrlHelper.getBindPhoneUrl(phone, code)), new Answer() {
            @Override
            protected void answer(int code, String result) {
                if (!isOk(code, result)) {
                    ToastUtils.showShort("绑定失败：" + JsonUtils.getString(result, "msg"));
                    return;
                }
                SDKUtils.sSDKUserData.setBindPhoneState(true);
                ToastUtils.showShort("绑定成功");
                if (SDKManager.sBindPhoneCallback != null) {
                    SDKManager.sBindPhoneCallback.onSuccess();
                }
                // The fragment may have left its activity before the answer came, in which case
                // there is nothing to finish.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
