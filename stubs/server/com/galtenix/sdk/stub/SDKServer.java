// Stand-in for the SDK's server: accounts, SMS codes, sessions, role reports, orders, and the
// user-centre and pay pages, kept in memory and served on 127.0.0.1 by the JDK's HttpServer.
// It sends no SMS: codeFor(phone) gives the code it made. Orders stay unpaid; only markPaid,
// called by a test or the example, pays one.
package com.galtenix.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKServer {

    /** Each request's path and query, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The init config answers ret 1 while this is on. */
    public volatile boolean refuseInit;
    /** The init config asks for the bind screen after a register and at each day's first login. */
    public volatile boolean askBindPhone;

    private final HttpServer mServer;
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Account> mSessions = new HashMap<>();
    private final Map<String, Account> mAliveIds = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Order> mOrders = new HashMap<>();
    private final Random mRandom = new Random();
    private int mLastId = 10000;

    private static class Account {
        String id;
        String name;
        String password;
        String phone;
        int paidOrders;
    }

    private static class Order {
        Account account;
        String orderId;
        String money;
        boolean paid;
        boolean firstPay;
    }

    public SDKServer() throws IOException {
        // Port 0 makes the system pick a free loopback port; getBaseUrl reads it back, so each
        // instance gets its own URL.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The base URL for the game's meta-data xy_server_url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The last SMS code made for the phone. */
    public synchronized String codeFor(String phone) {
        return mCodes.get(phone);
    }

    /** Pays the game's order, as the pay provider would tell the server. */
    public synchronized void markPaid(String orderId) {
        for (Order order : mOrders.values()) {
            if (order.orderId.equals(orderId) && !order.paid) {
                order.paid = true;
                // paidOrders is compared before it is incremented, so only an account's first paid
                // order gets firstPay true; an order already paid is skipped, so a repeated call
                // leaves firstPay alone.
                order.firstPay = order.account.paidOrders++ == 0;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String body;
        try {
            body = answer(path, params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body != null && body.startsWith("<")
                ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        // Unknown paths get 404 with an empty body, sent with length -1, which means no body; HTML
        // is told apart only by a leading '<'.
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> params) throws JSONException {
        // A missing or unknown session_id leaves user null, and the paths that need a login then
        // fail.
        Account user = mSessions.get(params.get("session_id"));
        String phone = params.get("phone");
        switch (path) {
            case "init":
                if (refuseInit) {
                    return fail("服务器维护中");
                }
                JSONObject config = new JSONObject().put("pay_type_list", new JSONArray().put(1).put(2))
                        .put("merchant_list", new JSONObject().put("url", getBaseUrl() + "pay_page"));
                return ok(askBindPhone ? config.put("show_bind_phone", new JSONObject().put("registered", true).put("login", false)) : config);
            case "role":
                return ok(new JSONObject());
            case "login":
                Account account = mAccounts.get(params.get("user_name"));
                if (account == null || !account.password.equals(params.get("password"))) {
                    return fail("账号或密码错误");
                }
                return login(account, false);
            case "register":
                if (mAccounts.containsKey(params.get("user_name"))) {
                    return fail("账号已存在");
                }
                return login(create(params.get("user_name"), params.get("password"), null), false);
            case "reset_password":
                if (user == null) {
                    return fail("请先登录");
                }
                user.password = params.get("password");
                return ok(new JSONObject());
            case "sms_code":
                // Each request replaces the phone's code with a random six-digit one, zero-padded,
                // so 42 becomes 000042.
                mCodes.put(phone, String.format("%06d", mRandom.nextInt(1000000)));
                return ok(new JSONObject());
            case "sms_login":
            case "phone_register":
                if (!takeCode(phone, params.get("code"))) {
                    return fail("验证码错误");
                }
                account = byPhone(phone);
                if (path.equals("sms_login") && account == null) {
                    return fail("手机号未注册");
                }
                if (path.equals("phone_register") && account != null) {
                    return fail("手机号已注册");
                }
                // A new phone account takes the phone as its user name and a random UUID as its
                // password.
                return login(account != null ? account : create(phone, UUID.randomUUID().toString(), phone), true);
            case "phone_auto_login":
                account = mAliveIds.get(params.get("alive_id"));
                return account == null ? fail("登录已过期") : login(account, true);
            case "bind_phone":
                if (user == null) {
                    return fail("请先登录");
                }
                if (!takeCode(phone, params.get("code"))) {
                    return fail("验证码错误");
                }
                user.phone = phone;
                return ok(new JSONObject());
            case "order":
                if (user == null) {
                    return fail("请先登录");
                }
                Order order = new Order();
                order.account = user;
                order.orderId = params.get("order_id");
                order.money = params.get("money");
                // mLastId is shared with account ids, so after account 10001 the next order is
                // XF10002.
                String orderNo = "XF" + ++mLastId;
                mOrders.put(orderNo, order);
                return ok(new JSONObject().put("order_no", orderNo).put("pay_url", getBaseUrl() + "pay_page?order_no=" + orderNo));
            case "order_state":
                order = mOrders.get(params.get("order_no"));
                if (order == null) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("paid", order.paid).put("first_pay", order.firstPay));
            case "pay_page":
                order = mOrders.get(params.get("order_no"));
                return page(order == null ? "订单不存在" : "订单 " + params.get("order_no") + "，¥" + order.money
                        + (order.paid ? "，已支付" : "，待支付"));
            case "user_center":
                if (user == null) {
                    return page("请先登录");
                }
                return page("用户中心：" + user.name + "</p><input id='p' placeholder='新密码'>"
                        + "<button onclick=\"var p=document.getElementById('p').value;fetch('reset_password?session_id="
                        + params.get("session_id") + "&password='+encodeURIComponent(p)).then(function(){xfsdk.resetPassword(btoa(p))})\">修改密码</button>"
                        + "<button onclick='xfsdk.bindWX(btoa(\"wx0000000000000000\"))'>绑定微信</button>"
                        + "<button onclick='xfsdk.openQQ(\"10000\")'>联系客服</button>"
                        + "<button onclick='xfsdk.logout()'>退出登录</button><p>");
            default:
                return null;
        }
    }

    private Account create(String name, String password, String phone) {
        Account account = new Account();
        account.id = String.valueOf(++mLastId);
        account.name = name;
        account.password = password;
        account.phone = phone;
        mAccounts.put(name, account);
        return account;
    }

    private Account byPhone(String phone) {
        for (Account account : mAccounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private boolean takeCode(String phone, String code) {
        // A code works once: a match removes it, so sending the same code again fails.
        return code != null && code.equals(mCodes.get(phone)) && mCodes.remove(phone) != null;
    }

    private String login(Account account, boolean byPhone) throws JSONException {
        String sessionId = UUID.randomUUID().toString();
        mSessions.put(sessionId, account);
        JSONObject data = new JSONObject().put("user_id", account.id).put("session_id", sessionId)
                .put("user_name", account.name).put("is_bindphone", account.phone == null ? "0" : "1");
        if (byPhone) {
            String aliveId = UUID.randomUUID().toString();
            mAliveIds.put(aliveId, account);
            data.put("alive_id", aliveId);
        }
        return ok(data);
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "").put("data", data).toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", msg).toString();
    }

    private static String page(String text) {
        return "<html><head><meta charset='utf-8'></head><body><p>" + text + "</p></body></html>";
    }
}
