/*
 * Base class for the Robolectric SDK tests. Before each test it resets the SDK's static state,
 * opens a new game Activity and installs callbacks that turn every SDKManager callback into a
 * string in events. Subclasses then drive the SDK and assert on events, toasts, started activities
 * and SERVER's request log. The helpers build on one another: register calls init and then login,
 * and idle moves the main looper clock forward. Only SERVER's two flags are reset; its accounts,
 * orders and log carry over between tests.
 */
package com.galtenix.sdk;

import android.app.Activity;
import android.os.Looper;

import com.galtenix.sdk.bean.SDKInfo;
import com.galtenix.sdk.bean.SDKUserData;
import com.galtenix.sdk.bean.UserRoleData;
import com.galtenix.sdk.callback.BindPhoneCallback;
import com.galtenix.sdk.callback.ExitCallback;
import com.galtenix.sdk.callback.InitCallback;
import com.galtenix.sdk.callback.LoginCallback;
import com.galtenix.sdk.callback.LogoutCallback;
import com.galtenix.sdk.callback.PayCallback;
import com.galtenix.sdk.callback.UpdateCallback;
import com.galtenix.sdk.example.User;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.module.InitConfigModule;
import com.galtenix.sdk.stub.SDKServer;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh game on a fresh SDK for each test, against one server stand-in. Callbacks are recorded in events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    /**
     * Static, so one server with its accounts, sessions, orders and request log serves every test;
     * tests count requests from a mark and use new names and phones.
     */
    protected static final SDKServer SERVER = start();

    /**
     * A copy-on-write list, so contains, toString and size read a stable snapshot even while a
     * callback appends.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Activity game;

    /**
     * A static initializer cannot throw the checked IOException, so it is wrapped.
     */
    private static SDKServer start() {
        try {
            return new SDKServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void newGame() throws Exception {
        // The SDK keeps this state in static fields that would otherwise carry over from the
        // previous test.
        SDKUtils.sSDKInfo = new SDKInfo();
        SDKUtils.sSDKUserData = new SDKUserData();
        SDKUtils.sUserRoleData = new UserRoleData();
        SDKUtils.sPayTypeSet.clear();
        FloatWindowModule.mFloatBallManager = null;
        // initTimes is a private static counter in InitConfigModule, reached by reflection and set
        // back to 0.
        Field initTimes = InitConfigModule.class.getDeclaredField("initTimes");
        initTimes.setAccessible(true);
        initTimes.setInt(null, 0);
        // The server is shared, so flags a test turned on must be turned off here.
        SERVER.refuseInit = false;
        SERVER.askBindPhone = false;
        User.point(SERVER.getBaseUrl());
        // setup drives the Activity through create, start and resume, so the SDK receives a
        // running game.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The event strings are what the tests compare, so changing a format breaks their
        // assertions. A failed init records the bare message and a failed pay records "pay failed
        // " plus the message.
        SDKManager.getInstance().setInitCallback(new InitCallback() {
            @Override
            public void onSuccess() {
                events.add("init");
            }

            @Override
            public void onFailed(String msg) {
                events.add(msg);
            }
        }).setLoginCallback(new LoginCallback() {
            // Records e.g. "login register true phone false" from the data's isRegister and
            // isBingPhone flags.
            @Override
            public void onSuccess(LoginData data) {
                events.add("login register " + data.isRegister + " phone " + data.isBingPhone);
            }
        }).setLogoutCallback(new LogoutCallback() {
            @Override
            public void onSuccess() {
                events.add("logout");
            }
        }).setUpdateCallback(new UpdateCallback() {
            @Override
            public void onSuccess(String text) {
                events.add(text);
            }
        }).setPayCallback(new PayCallback() {
            @Override
            public void onSuccess(String orderId) {
                events.add("paid " + orderId);
            }

            @Override
            public void onFailed(String msg) {
                events.add("pay failed " + msg);
            }
        }).setBindPhoneCallback(new BindPhoneCallback() {
            @Override
            public void onSuccess() {
                events.add("bind");
            }
        }).setExitCallback(new ExitCallback() {
            @Override
            public void onExit() {
                events.add("exit");
            }
        });
    }

    /**
     * Returns only after the init event, so tests can rely on the server config already being
     * stored.
     */
    protected void init() throws InterruptedException {
        SDKManager.getInstance().init(game, true);
        User.await(() -> events.contains("init"));
    }

    /** Init, then a quick register of a new account from the first screen; gives its name. */
    protected String register() throws Exception {
        init();
        SDKManager.getInstance().login(game);
        Activity screen = User.next();
        String name = User.text(screen, "xf_account");
        User.click(screen, "xf_submit");
        User.await(() -> last().startsWith("login"));
        return name;
    }

    /** Lets the main thread run while its clock goes on by the seconds given. */
    protected static void idle(int seconds) throws InterruptedException {
        // Each step sleeps 5 ms of real time, leaving other threads time to post their results,
        // then moves the looper clock by 100 ms. idle(7) is therefore 70 steps: 7 s of looper time
        // in about 350 ms of real time.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * All seven fields are filled, which makes a whole role report; tests blank one field to make
     * it incomplete.
     */
    protected static UserRoleData role() {
        UserRoleData role = new UserRoleData();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        role.setRolePower("3400");
        role.setRoleCreateTime("1765843200");
        return role;
    }

    /**
     * Gives "" before any event, so startsWith checks in await conditions never meet null.
     */
    protected String last() {
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /**
     * String.valueOf turns a missing toast into "null", so startsWith and endsWith work before the
     * first toast.
     */
    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * peekNextStartedActivity looks without taking, so calling this leaves the next started screen
     * for User.next.
     */
    protected static boolean nothingStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }
}
