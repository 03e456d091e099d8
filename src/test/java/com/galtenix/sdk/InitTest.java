/*
 * Checks what init does against the shared in-memory server. It covers four cases: the config the
 * server returns is stored in SDKUtils, three refused attempts end in a failure callback, app keys
 * written at the end of the APK file reach the GISM and GDT plugins, and a few small SDKManager
 * calls work. Each test runs init, either through the SdkTest helper or SDKManager directly. It
 * then reads static SDK state, the recorded events, the server's request log or Robolectric
 * shadows.
 */
package com.galtenix.sdk;

import android.Manifest;

import com.galtenix.sdk.example.User;
import com.galtenix.sdk.manager.SDKManager;
import com.galtenix.sdk.util.Utils;
import com.galtenix.sdk.util.sdk.SDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTest {

    @Test
    public void initStoresTheServersConfig() throws Exception {
        // Must be set before init, since newGame turns it off again. The server adds
        // show_bind_phone (registered true, login false) to the init config only while this flag
        // is on.
        SERVER.askBindPhone = true;
        init();
        // The server's pay_type_list is [1, 2], and newGame clears the set, so its contents come
        // from this init alone.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(SDKUtils.sPayTypeSet.toArray()));
        assertTrue(SDKUtils.sSDKUserData.isShowBindPhone());
        assertTrue(SDKUtils.sSDKUserData.isShowBindPhoneRegister());
        assertFalse(SDKUtils.sSDKUserData.isShowBindPhoneWhenSameDayClose());
        // The server's merchant_list url is its base URL plus pay_page, so this checks that value
        // is kept as the WeChat H5 URL.
        assertEquals(SERVER.getBaseUrl() + "pay_page", SDKUtils.sSDKUserData.getWeChatH5Url());
    }

    @Test
    public void initFailsAfterThreeRefusals() throws Exception {
        SERVER.refuseInit = true;
        // SERVER keeps its request log across tests, so this marks where this test's requests
        // begin.
        int before = SERVER.requests.size();
        SDKManager.getInstance().init(game, false);
        // The failure arrives asynchronously as an event; the first one recorded is the
        // InitCallback failure message.
        User.await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("init failed, timeout"), events);
        // Only init requests after the mark are counted; exactly three means one first try and two
        // retries before the failure callback.
        assertEquals(3, SERVER.requests.subList(before, SERVER.requests.size()).stream().filter(r -> r.startsWith("init?")).count());
        assertFalse(SDKUtils.sSDKInfo.isInit());
    }

    @Test
    public void initReadsTheChannelAtTheEndOfTheApk() throws Exception {
        // Arbitrary bytes followed by a JSON object at the end of the file; init is expected to
        // find the keys there.
        File apk = File.createTempFile("game", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(("PK-binary\n{\"GISM_APP_ID\":\"g1\",\"GISM_APP_NAME\":\"Game\",\"GISM_APP_CHANNEL\":\"c7\","
                    + "\"GDT_UserActionSetID\":\"1100\",\"GDT_AppSecretKey\":\"k9\"}").getBytes("UTF-8"));
        }
        // Pointing the app's publicSourceDir at the temp file makes it the APK that init reads.
        Utils.getApp().getApplicationInfo().publicSourceDir = apk.getPath();
        init();
        // The plugin classes log each call under their own tag, so the first GISM and GDT lines
        // show the values passed on from the file.
        assertEquals("init g1 Game c7", ShadowLog.getLogsForTag("GISM").get(0).msg);
        assertEquals("init 1100 k9 0000000000", ShadowLog.getLogsForTag("GDT").get(0).msg);
    }

    @Test
    public void smallCalls() throws Exception {
        init();
        assertEquals("1.0.14", SDKManager.getInstance().getSDKVersion());
        // Two calls returning equal values shows the OAID is stable between calls.
        assertEquals(SDKManager.getInstance().getOaid(), SDKManager.getInstance().getOaid());
        // Robolectric grants no permissions by default, so this is false until a grant.
        assertFalse(SDKManager.existReadSMSPermission());
        SDKManager.getReadSMSPermission();
        // The request goes through the game activity passed to init, where its shadow records it.
        assertEquals(Manifest.permission.READ_SMS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(game).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(SDKManager.existCallPhonePermission());
    }
}
