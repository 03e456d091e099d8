/*
 * Quick-register screen on the shared account layout. It fills the fields with a random name and
 * password, and submit sends them to the register URL through BaseFragment.login as an account
 * registration: success is recorded, then handled like an account login. The links lead to account
 * login and phone registration.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;

import java.util.Random;

/**
 * Quick register: a new account name and password are offered, and the user may change them.
 */
public class FastRegisterFragment extends BaseFragment {

    public FastRegisterFragment() {
        super("xfgame_account_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUp("快速注册", "注册并登录", "账号登录", LoginFragment.class, "手机注册", PhoneRegisterFragment.class);
        Random random = new Random();
        // nextInt(90000000) gives 0 to 89999999, so the name is xf plus eight digits from 10000000
        // to 99999999 (a draw of 5 gives xf10000005). The password below is likewise six digits,
        // 100000 to 999999.
        view("xf_account").setText("xf" + (10000000 + random.nextInt(90000000)));
        view("xf_password").setText(String.valueOf(100000 + random.nextInt(900000)));
    }

    @Override
    protected void submit() {
        String userName = text("xf_account");
        String password = text("xf_password");
        if (filled(userName, password, "账号和密码不能为空")) {
            login(SDKGetUrlHelper.getRegisterUrl(userName, password), false, true, userName, password);
        }
    }
}
