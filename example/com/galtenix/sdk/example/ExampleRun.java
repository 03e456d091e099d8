/*
 * Plays one whole session of the example game under Robolectric: it starts SDKServer, points the
 * game's meta-data at it, launches GameActivity, then registers, buys, pays, binds a phone, logs
 * out and exits. Each step opens the activity the SDK started through User and waits on
 * GameActivity.results, which grows by one per callback, to know the SDK has answered.
 */
package com.galtenix.sdk.example;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtenix.sdk.stub.SDKServer;
import com.galtenix.sdk.ui.FloatWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game against the server stand-in, with User doing what a player does on the
 * SDK's screens. The game prints each callback's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void play() throws Exception {
        final SDKServer server = new SDKServer();
        // Must run before the game is built, since every URL the SDK builds reads xy_server_url
        // from this meta-data.
        User.point(server.getBaseUrl());
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The first result is the init answer; its onSuccess calls login, which starts the screen
        // that next() opens.
        User.await(() -> game.results.size() == 1);
        Activity register = User.next();
        System.out.println("[user] quick register as " + User.text(register, "xf_account"));
        User.click(register, "xf_submit");
        User.await(() -> game.results.size() == 3);

        game.buy("game-order-1");
        Activity pay = User.next();
        ViewGroup types = (ViewGroup) User.view(pay, "xf_pay_types");
        System.out.println("[user] pay screen: " + User.text(pay, "xf_goods_name") + " " + User.text(pay, "xf_pay_money")
                + ", " + types.getChildCount() + " pay types");
        types.getChildAt(0).performClick();
        User.await(() -> FloatWebActivity.sUrl != null);
        Activity page = User.next();
        System.out.println("[user] pay page " + shadowOf((WebView) User.view(page, "xfgame_web_show_url")).getLastLoadedUrl());
        // OrderModule queries every 3000 ms on the main looper and each await round moves that
        // clock 100 ms, so a query comes within 30 rounds.
        server.markPaid("game-order-1");
        User.await(() -> game.results.size() == 5);

        game.bindPhone();
        Activity bind = User.next();
        User.type(bind, "xf_phone", "13800000000");
        User.click(bind, "xf_send_code");
        // The code exists on the server only once the send-code request reaches it, so it is read
        // after this wait.
        User.await(() -> server.codeFor("13800000000") != null);
        User.type(bind, "xf_code", server.codeFor("13800000000"));
        User.click(bind, "xf_submit");
        User.await(() -> game.results.size() == 6);

        game.logout();
        game.exitGame();
        System.out.println("[user] exit tip shown, choosing 是");
        // Searches the latest dialog's view tree depth-first for the view showing 是 and clicks it.
        User.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
    }
}
