/*
 * Tests the float ball, FloatWebActivity with its JavaScript bridge, and the exit dialog, each
 * after registering a new account. They check that the ball hides on stop and shows on resume, and
 * that the user centre names the user and its bridge logs out. The bridge is added only on SDK
 * pages, and pay and chat schemes start outside apps. A reset password is saved for the login
 * screen, and role reports are held while the exit dialog is open.
 */
package com.galtenix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.sdk.example.User;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatAndExitTest extends SdkTest {

    @Test
    public void floatBallOpensTheUserCentreWhoseBridgeLogsOut() throws Exception {
        String name = register();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The ball is taken as the last child added to the game's decor view after registering.
        View ball = decor.getChildAt(decor.getChildCount() - 1);
        SDKManager.getInstance().onStop(game);
        assertEquals(View.GONE, ball.getVisibility());
        SDKManager.getInstance().onResume(game);
        assertEquals(View.VISIBLE, ball.getVisibility());

        ball.performClick();
        FloatWebActivity web = (FloatWebActivity) User.next();
        String url = shadowOf((WebView) User.view(web, "xfgame_web_show_url")).getLastLoadedUrl();
        // Fetches the page the WebView was asked to load straight from the test server and checks
        // its text for the user name.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("用户中心：" + name));
        }
        // The bridge takes Base64 text; with no WeChat app present it only shows a toast.
        web.bindWX(Base64.encodeToString("wx0000".getBytes(), Base64.NO_WRAP));
        assertEquals("请先安装微信", toast());
        web.logout();
        User.await(() -> "logout".equals(last()));
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void floatPageKeepsItsBridgeForSdkPagesAndOpensPayAndChatApps() throws Exception {
        register();
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class).setup().get();
        WebView view = (WebView) User.view(web, "xfgame_web_show_url");
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A foreign URL leaves no xfsdk interface, while the server's own user_center page adds
        // the activity under that name.
        client.shouldOverrideUrlLoading(view, "http://other.example/");
        assertNull(shadowOf(view).getJavascriptInterface("xfsdk"));
        client.shouldOverrideUrlLoading(view, SERVER.getBaseUrl() + "user_center");
        assertEquals(web, shadowOf(view).getJavascriptInterface("xfsdk"));

        client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp");
        assertEquals("alipays", shadowOf(web).getNextStartedActivity().getScheme());
        web.openQQ("10000");
        assertEquals("mqqwpa", shadowOf(web).getNextStartedActivity().getScheme());
    }

    @Test
    public void resetPasswordSavesTheNewPasswordAndLogsOut() throws Exception {
        String name = register();
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class).setup().get();
        // The new password is sent in Base64, as the bridge expects. After the logout, the login
        // screen is prefilled from the saved account with that password.
        web.resetPassword(Base64.encodeToString("n3wPass".getBytes(), Base64.NO_WRAP));
        User.await(() -> "logout".equals(last()));
        SDKManager.getInstance().login(game);
        Activity screen = User.next();
        assertEquals(name, User.text(screen, "xf_account"));
        assertEquals("n3wPass", User.text(screen, "xf_password"));
    }

    @Test
    public void exitAsksAndDropsRoleReportsWhileAsking() throws Exception {
        register();
        SDKManager.getInstance().exit(game);
        Dialog tip = ShadowDialog.getLatestDialog();
        User.press(tip.getWindow().getDecorView(), "否");
        assertFalse(tip.isShowing());

        SDKManager.getInstance().exit(game);
        tip = ShadowDialog.getLatestDialog();
        int requests = SERVER.requests.size();
        SDKManager.getInstance().setUserInfo(1, role());
        // idle(1) lets pending work run; the unchanged count shows that setUserInfo sent nothing
        // while the dialog was up.
        idle(1);
        assertEquals(requests, SERVER.requests.size());
        // Pressing 是 confirms, and the last server request is exit.
        User.press(tip.getWindow().getDecorView(), "是");
        assertEquals("exit", last());
        tip.dismiss();

        // With the exit callback cleared, exit shows no new dialog, so the latest dialog is still
        // the dismissed one.
        SDKManager.getInstance().setExitCallback(null).exit(game);
        assertEquals(tip, ShadowDialog.getLatestDialog());
    }
}
