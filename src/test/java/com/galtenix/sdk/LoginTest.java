/*
 * Drives the login screens as a user would and checks the LoginCallback events and SDK state that
 * result. Accounts and phone numbers live on in the shared server across tests, so tests register
 * new names and numbers. Screens are reached with User.next after login and filled by view id.
 * Results are read from toasts, the last recorded event or saved preferences. A logout between
 * logins is what moves the SDK from logging in automatically to showing the login screen.
 */
package com.galtenix.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.galtenix.sdk.example.User;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.SDKActivity;
import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkTest {

    @Test
    public void quickRegisterThenAutoLoginThenLogout() throws Exception {
        // A fresh account has no phone, since the server sends is_bindphone 0 for it, so the event
        // reports a register without phone.
        String name = register();
        assertEquals("login register true phone false", last());
        // The last child added to the game's decor view is expected to be showing after login.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        assertEquals(View.VISIBLE, decor.getChildAt(decor.getChildCount() - 1).getVisibility());

        // A second login with no logout in between: the third event (init, login, login) must come
        // without any screen being started.
        SDKManager.getInstance().login(game);
        User.await(() -> events.size() == 3);
        assertEquals(events.toString(), "login register false phone false", last());
        assertTrue(nothingStarted());

        // The logout event is expected synchronously, as no await precedes the check.
        SDKManager.getInstance().logout(game);
        assertEquals("logout", last());
        SDKManager.getInstance().login(game);
        Activity screen = User.next();
        assertEquals("账号登录", User.text(screen, "xf_title"));
        // After logout, the login screen is expected to offer the last account name.
        assertEquals(name, User.text(screen, "xf_account"));
    }

    @Test
    public void emptyFieldsWrongPasswordAndTakenNameAreRefused() throws Exception {
        String name = register();
        SDKManager.getInstance().logout(game);
        SDKManager.getInstance().login(game);
        Activity screen = User.next();
        // An empty password is refused by the screen itself with a toast, before any server call.
        User.type(screen, "xf_password", "");
        User.click(screen, "xf_submit");
        assertEquals("账号和密码不能为空", toast());
        // The server answers a wrong password with 账号或密码错误, which the SDK is expected to show
        // after the prefix 登录失败：.
        User.type(screen, "xf_password", "wrong");
        User.click(screen, "xf_submit");
        User.await(() -> toast().startsWith("登录失败"));
        assertEquals("登录失败：账号或密码错误", toast());

        // After xf_link_one, submitting reaches the server's register call, which refuses a name
        // already in its accounts map.
        User.click(screen, "xf_link_one");
        User.type(screen, "xf_account", name);
        User.click(screen, "xf_submit");
        User.await(() -> toast().endsWith("已存在"));
        // Neither refusal may log anyone in: the last event stays the logout and the current user
        // id stays empty.
        assertEquals("登录失败：账号已存在", toast());
        assertEquals("logout", last());
        assertEquals("", SDKUtils.sSDKUserData.getCurUserId());
    }

    @Test
    public void phoneRegisterThenSmsLoginThenPhoneAutoLogin() throws Exception {
        init();
        SDKManager.getInstance().login(game);
        Activity screen = User.next();
        User.click(screen, "xf_link_two");
        // The server never forgets a phone, so each run needs a new number. nanoTime mod 100000000
        // adds up to eight digits, e.g. 5123456789 gives 13923456789, and fewer when the remainder
        // is smaller.
        String phone = "139" + System.nanoTime() % 100000000;
        // No code has been requested for this phone, so the server holds none and takeCode rejects
        // 000000.
        smsLogin(screen, phone, "000000");
        User.await(() -> toast().startsWith("登录失败"));
        assertEquals("登录失败：验证码错误", toast());
        // Passing null makes the helper request a real code; the server removes a code once used,
        // so every SMS login needs its own.
        smsLogin(screen, phone, null);
        User.await(() -> last().startsWith("login"));
        assertEquals("login register true phone true", last());

        SDKManager.getInstance().logout(game);
        // Removing the saved alive_id stops the next login from going through by phone on its own,
        // so the login screen opens.
        SPUtils.getInstance("yyUtils").remove("alive_id");
        SDKManager.getInstance().login(game);
        screen = User.next();
        User.click(screen, "xf_link_two");
        User.click(screen, "xf_link_two");
        smsLogin(screen, phone, null);
        // The events are init, login, logout and this login, so a count of four means the SMS
        // login finished.
        User.await(() -> events.size() == 4);
        // The server returns a new alive_id on every phone login, and the SDK is expected to save
        // it under yyUtils.
        String aliveId = SPUtils.getInstance("yyUtils").getString("alive_id");
        assertTrue(!aliveId.isEmpty());

        // With the alive_id saved and no logout, login goes straight through with no screen; the
        // fifth event reports an existing account with a phone.
        SDKManager.getInstance().login(game);
        User.await(() -> events.size() == 5);
        assertEquals("login register false phone true", last());
        assertTrue(nothingStarted());
    }

    @Test
    public void withNoLoginCallbackHideFloatAndLogoutStillWorkAndClosedScreensAreLetGo() throws Exception {
        // Replaces the callback newGame installed, so a successful login records no event.
        SDKManager.getInstance().setLoginCallback(null);
        init();
        SDKManager.hideFloat();
        SDKManager.getInstance().login(game);
        User.click(User.next(), "xf_submit");
        // With no login event to wait for, the test waits until the current user id is no longer
        // isSpace.
        User.await(() -> !Utils.isSpace(SDKUtils.sSDKUserData.getCurUserId()));
        SDKManager.getInstance().logout(game);
        assertEquals("logout", last());

        // An SDKActivity run to destroy must clear the static reference that getSDKActivity
        // returns.
        Robolectric.buildActivity(SDKActivity.class).setup().destroy();
        assertNull(SDKActivity.getSDKActivity());
    }

    /**
     * A null code makes the helper press xf_send_code and read the code the server stored for the
     * phone. Any other code is typed as given.
     */
    private void smsLogin(Activity screen, String phone, String code) throws Exception {
        User.type(screen, "xf_phone", phone);
        if (code == null) {
            User.click(screen, "xf_send_code");
            User.await(() -> SERVER.codeFor(phone) != null);
            code = SERVER.codeFor(phone);
        }
        User.type(screen, "xf_code", code);
        User.click(screen, "xf_submit");
    }
}
