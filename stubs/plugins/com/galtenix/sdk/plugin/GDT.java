// Stand-in for the GDT (广点通) ad plugin: the SDK's calls to it, each logged under the tag GDT.
package com.galtenix.sdk.plugin;

import android.content.Context;
import android.util.Log;

public class GDT {

    public static void init(Context context, String userActionSetId, String appSecretKey, String tag) {
        Log.i("GDT", "init " + userActionSetId + " " + appSecretKey + " " + tag);
    }

    public static void onResume() {
        Log.i("GDT", "resume");
    }

    public static void setLogin(String channel, String userId) {
        Log.i("GDT", "login " + channel + " " + userId);
    }

    public static void setRegister(String channel) {
        Log.i("GDT", "register " + channel);
    }

    public static void setPay(boolean isFirstPay, float amount) {
        Log.i("GDT", "pay " + isFirstPay + " " + amount);
    }
}
