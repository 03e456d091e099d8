/*
 * Drives the bind-phone flow through SDKManager against SERVER, the fake server from SdkTest, with
 * User simulating taps. The first test checks that empty input sends no request, that a wrong code
 * shows the server's error, that the code the server issued binds the phone and closes the screen,
 * and that a second bind is refused. The second test checks that quick register leads to the bind
 * screen when the server config asks, and that its first link closes it.
 */
package com.galtenix.sdk;

import android.app.Activity;

import com.galtenix.sdk.example.User;
import com.galtenix.sdk.manager.SDKManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BindPhoneTest extends SdkTest {

    @Test
    public void bindWithTheServersCodeOnce() throws Exception {
        register();
        SDKManager.getInstance().bindPhone(game);
        Activity screen = User.next();
        // The count is taken before the clicks, so the assertion below shows that neither the
        // empty send-code nor the empty submit reached the server.
        int requests = SERVER.requests.size();
        User.click(screen, "xf_send_code");
        User.click(screen, "xf_submit");
        assertEquals("手机号和验证码不能为空", toast());
        assertEquals(requests, SERVER.requests.size());

        // A fresh number for each run: 137 followed by up to eight digits taken from nanoTime.
        String phone = "137" + System.nanoTime() % 100000000;
        User.type(screen, "xf_phone", phone);
        User.type(screen, "xf_code", "000000");
        User.click(screen, "xf_submit");
        User.await(() -> toast().startsWith("绑定失败"));
        assertEquals("绑定失败：验证码错误", toast());
        User.click(screen, "xf_send_code");
        // Waits until the server has issued a code for this phone, then types that exact code.
        User.await(() -> SERVER.codeFor(phone) != null);
        User.type(screen, "xf_code", SERVER.codeFor(phone));
        User.click(screen, "xf_submit");
        User.await(() -> "bind".equals(last()));
        assertTrue(screen.isFinishing());

        SDKManager.getInstance().bindPhone(game);
        assertEquals("账号已绑定手机", toast());
    }

    @Test
    public void quickRegisterLeadsToTheBindScreenWhenTheConfigAsks() throws Exception {
        SERVER.askBindPhone = true;
        init();
        SDKManager.getInstance().login(game);
        Activity screen = User.next();
        User.click(screen, "xf_submit");
        User.await(() -> last().startsWith("login"));
        assertEquals("绑定手机", User.text(screen, "xf_title"));
        User.click(screen, "xf_link_one");
        assertTrue(screen.isFinishing());
    }
}
