/*
 * Acts as the game that uses the SDK: onCreate passes the saved state to SDKManager, sets every
 * callback and then calls init. The init answer starts login, the login answer calls enterGame,
 * which fills mRole and reports it, and buy later sends that same mRole with each payment. Every
 * callback goes through print, so results holds answers in arrival order and a test can count
 * them. The public methods are what a player's actions would call.
 */
package com.galtenix.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.callback.BindPhoneCallback;
import com.galtenix.sdk.callback.ExitCallback;
import com.galtenix.sdk.callback.InitCallback;
import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.callback.LogoutCallback;
import com.galtenix.sdk.callback.PayCallback;
import com.galtenix.sdk.callback.UpdateCallback;
import com.galtenix.sdk.manager.SDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it hands its lifecycle to the SDK, sets the callbacks, logs in once the SDK is
 * ready, reports its role after login, and has one call for each thing a player can do.
 */
public class GameActivity extends Activity {

    /** Each callback's result, as printed. */
    public final List<String> results = new ArrayList<>();

    /**
     * Shared by enterGame and buy, so a payment carries the role reported at login; it stays empty
     * until login succeeds.
     */
    private final UserRoleData mRole = new UserRoleData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager sdk = SDKManager.getInstance();
        sdk.onCreate(savedInstanceState);
        // The setters chain on the same manager, and all of them run before init is called below.
        sdk.setInitCallback(new InitCallback() {
            @Override
            public void onSuccess() {
                print("init: success, SDK " + SDKManager.getInstance().getSDKVersion());
                // Login starts only after init succeeds, so on failure only the message is
                // printed.
                SDKManager.getInstance().login(GameActivity.this);
            }

            @Override
            public void onFailed(String msg) {
                print("init: " + msg);
            }
        }).setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess(LoginData loginData) {
                print("login: user " + loginData.userId + ", new account " + loginData.isRegister);
                enterGame();
            }
        }).setUpdateCallback(new UpdateCallback() {
            @Override
            public void onSuccess(String text) {
                print("role report: " + text);
            }
        }).setPayCallback(new PayCallback() {
            @Override
            public void onSuccess(String orderId) {
                print("pay: order " + orderId + " paid");
            }

            @Override
            public void onFailed(String msg) {
                print("pay: failed, " + msg);
            }
        }).setBindPhoneCallback(new BindPhoneCallback() {
            @Override
            public void onSuccess() {
                print("bind phone: success");
            }
        }).setExitCallback(new ExitCallback() {
            @Override
            public void onExit() {
                print("exit: the player leaves");
                // Finishing the activity here is what ends the game once the player confirms the
                // exit tip.
                finish();
            }
        }).setLogoutCallback(new LogoutCallback() {
            @Override
            public void onSuccess() {
                print("logout: success");
            }
        });
        sdk.init(this, true);
    }

    private void enterGame() {
        mRole.setServerId("1");
        mRole.setServerName("一区");
        mRole.setRoleId("r1001");
        mRole.setRoleName("剑客");
        mRole.setRoleLevel("12");
        mRole.setRolePower("3400");
        // Milliseconds divided by 1000, so 12,345 ms gives "12".
        mRole.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        SDKManager.getInstance().setUserInfo(1, mRole);
    }

    public void buy(String orderId) {
        UserPayData payData = new UserPayData();
        payData.setGoodsName("60元宝");
        // The int 6 widens to 6.0 for the double money field.
        payData.setMoney(6);
        payData.setOrderId(orderId);
        SDKManager.getInstance().pay(this, mRole, payData);
    }

    public void bindPhone() {
        SDKManager.getInstance().bindPhone(this);
    }

    public void exitGame() {
        SDKManager.getInstance().exit(this);
    }

    public void logout() {
        SDKManager.getInstance().logout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK hears of the pause before the activity's own pause runs, the reverse of
        // onResume's order.
        SDKManager.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKManager.getInstance().onStop(this);
        super.onStop();
    }

    private void print(String result) {
        results.add(result);
        System.out.println("[game] " + result);
    }
}
