/*
 * Account-login screen. It prefills the last saved account from SDKDBUtils, and submit sends the
 * trimmed name and password to the login URL through BaseFragment.login as a non-phone,
 * non-register request. The links lead to quick register and SMS login.
 */
package com.galtenix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.ui.fragment.base.BaseFragment;
import com.galtenix.sdk.util.sdk.SDKDBUtils;

/**
 * Account login, filled with the latest saved account.
 */
public class LoginFragment extends BaseFragment {

    public LoginFragment() {
        super("xfgame_account_fragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUp("账号登录", "登录", "快速注册", FastRegisterFragment.class, "短信登录", MsgLoginFragment.class);
        String[] user = SDKDBUtils.getInstance().getLastUser(getActivity());
        // getLastUser gives null when no account was ever saved, which leaves the fields empty;
        // otherwise index 0 is the name and 1 the password.
        if (user != null) {
            view("xf_account").setText(user[0]);
            view("xf_password").setText(user[1]);
        }
    }

    @Override
    protected void submit() {
        String userName = text("xf_account");
        String password = text("xf_password");
        if (filled(userName, password, "账号和密码不能为空")) {
            login(SDKGetUrlHelper.getLoginUrl(userName, password), false, false, userName, password);
        }
    }
}
