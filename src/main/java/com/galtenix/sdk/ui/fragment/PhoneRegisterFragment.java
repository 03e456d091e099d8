/*
 * Phone-registration screen on the phone layout. Submit sends the phone and SMS code to the phone
 * register URL through BaseFragment.login as a phone registration. Success marks the user data
 * registered and is then handled as an SMS login, with the phone as user name and an empty
 * password.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;

/**
 * Registers a new account for a phone with the SMS code sent to it, and logs it in.
 */
public class PhoneRegisterFragment extends BaseFragment {

    public PhoneRegisterFragment() {
        super("xfgame_phone_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUp("手机注册", "注册并登录", "账号登录", LoginFragment.class, "短信登录", MsgLoginFragment.class);
    }

    @Override
    protected void submit() {
        String phone = text("xf_phone");
        String code = text("xf_code");
        if (filled(phone, code, "手机号和验证码不能为空")) {
            login(SDKGetUrlHelper.getPhoneRegisterUrl(phone, code), true, true, phone, "");
        }
    }
}
