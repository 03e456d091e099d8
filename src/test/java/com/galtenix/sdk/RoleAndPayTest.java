/*
 * Checks role reports and the pay flow end to end against the shared server. setUserInfo is
 * expected to send update_role only when every role field is filled. pay is expected to check its
 * arguments locally first. It then places an order for the chosen pay type, loads the pay page and
 * keeps asking until the server marks the order paid. The PayCallback must be called exactly once.
 */
package com.galtenix.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtenix.sdk.bean.UserPayData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.example.User;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.ui.FloatWebActivity;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoleAndPayTest extends SdkTest {

    @Test
    public void roleReportReachesTheServerOnlyWhenWhole() throws Exception {
        register();
        UserRoleData role = role();
        // The complete role from role() must produce the SDK_ENTER_GAME update event and an
        // update_role request carrying the role's fields.
        SDKManager.getInstance().setUserInfo(1, role);
        User.await(() -> last().startsWith("type: SDK_ENTER_GAME"));
        assertTrue(lastRequest().startsWith("role?action=update_role&"));
        assertTrue(lastRequest().contains("&role_name=%E5%89%91%E5%AE%A2&role_level=12&"));
        // Marks the request count, so the next report can be shown to send nothing.
        int requests = SERVER.requests.size();
        // A blank power makes the role incomplete; a second of main-thread time must then pass
        // with no new request.
        role.setRolePower("");
        SDKManager.getInstance().setUserInfo(1, role);
        idle(1);
        assertEquals(requests, SERVER.requests.size());
    }

    @Test
    public void payIsCheckedThenOrderedThenFollowedUntilPaid() throws Exception {
        register();
        UserRoleData role = role();
        // Each refusal below is expected as a toast with no server call and no screen started.
        // 0.005 falls under the one-cent minimum, and a goods name of one space counts as empty.
        role.setRoleId("");
        assertEquals("请设置角色信息上报", pay(role, 6, "元宝", "o1"));
        role.setRoleId("r1");
        assertEquals("支付金额不能小于1分钱", pay(role, 0.005, "元宝", "o1"));
        assertEquals("商品名称为空", pay(role, 6, " ", "o1"));
        assertEquals("订单编号为空", pay(role, 6, "元宝", ""));
        assertTrue(nothingStarted());

        pay(role, 6, "元宝", "o1");
        Activity screen = User.next();
        assertEquals("¥6.00", User.text(screen, "xf_pay_money"));
        ViewGroup types = (ViewGroup) User.view(screen, "xf_pay_types");
        // An unknown session id makes the server's order call fail with 请先登录. The SDK is expected
        // to report this both to PayCallback and as a toast after 下单失败：.
        String session = SDKUtils.sSDKUserData.getSessionId();
        SDKUtils.sSDKUserData.setSessionId("expired");
        // Child 1 is the second pay type, which is 2 in the server's list [1, 2], as the
        // pay_type=2 check below confirms.
        types.getChildAt(1).performClick();
        User.await(() -> events.contains("pay failed 请先登录"));
        assertEquals("下单失败：请先登录", toast());

        SDKUtils.sSDKUserData.setSessionId(session);
        types.getChildAt(1).performClick();
        User.await(() -> !nothingStarted());
        assertTrue(lastRequest().contains("&pay_type=2&"));
        Activity page = User.next();
        String url = shadowOf((WebView) User.view(page, "xfgame_web_show_url")).getLastLoadedUrl();
        // The server numbers orders XF plus a counter it shares with account ids, so only the
        // prefix is checked.
        assertTrue(url, url.startsWith(SDKUtils.sSDKUserData.getWeChatH5Url() + "?order_no=XF"));

        // Seven seconds of main-thread time with the order still unpaid must bring no paid event.
        idle(7);
        assertFalse(events.contains("paid o1"));
        // Flags every unpaid server order whose game order id is o1, so the next order_state
        // answer reports it paid.
        SERVER.markPaid("o1");
        User.await(() -> events.contains("paid o1"));
        // Another seven seconds must not repeat the callback once the order is paid.
        idle(7);
        assertEquals(1, Collections.frequency(events, "paid o1"));
    }

    /**
     * Returns the latest toast, which holds the refusal when pay rejects its arguments, or "null"
     * if no toast was shown yet.
     */
    private String pay(UserRoleData role, double money, String goodsName, String orderId) {
        UserPayData payData = new UserPayData();
        payData.setMoney(money);
        payData.setGoodsName(goodsName);
        payData.setOrderId(orderId);
        SDKManager.getInstance().pay(game, role, payData);
        return toast();
    }

    /**
     * The last request the shared server received, as path?rawQuery, whichever test sent it.
     */
    private static String lastRequest() {
        return SERVER.requests.get(SERVER.requests.size() - 1);
    }
}
