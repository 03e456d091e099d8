/*
 * SMS-login screen on the phone layout. setUp also wires its send-code button, and submit sends
 * the phone and code to the SMS login URL as a phone, non-register login, with an empty password
 * since this login has none.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;

/**
 * Login with a phone and the SMS code sent to it.
 */
public class MsgLoginFragment extends BaseFragment {

    public MsgLoginFragment() {
        super("xfgame_phone_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUp("短信登录", "登录", "账号登录", LoginFragment.class, "手机注册", PhoneRegisterFragment.class);
    }

    @Override
    protected void submit() {
        String phone = text("xf_phone");
        String code = text("xf_code");
        if (filled(phone, code, "手机号和验证码不能为空")) {
            login(SDKGetUrlHelper.getSmsLoginUrl(phone, code), true, false, phone, "");
        }
    }
}
