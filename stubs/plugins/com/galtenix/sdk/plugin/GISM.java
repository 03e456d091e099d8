// Stand-in for the GISM analytics plugin: the SDK's calls to it, each logged under the tag GISM.
package com.galtenix.sdk.plugin;

import android.util.Log;

public class GISM {

    public static void init(String appId, String appName, String channel) {
        Log.i("GISM", "init " + appId + " " + appName + " " + channel);
    }

    public static void onLaunchApp() {
        Log.i("GISM", "launch");
    }

    public static void onExitApp() {
        Log.i("GISM", "exit");
    }

    public static void onRegisterEvent(boolean success, String channel) {
        Log.i("GISM", "register " + success + " " + channel);
    }

    public static void onRoleEvent() {
        Log.i("GISM", "role");
    }

    public static void onUpgradeEvent(int level) {
        Log.i("GISM", "upgrade " + level);
    }

    public static void onPayEvent(boolean isFirstPay, float amount) {
        Log.i("GISM", "pay " + isFirstPay + " " + amount);
    }
}
