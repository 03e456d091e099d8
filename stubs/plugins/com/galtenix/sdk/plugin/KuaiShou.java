// Stand-in for the KuaiShou ad plugin: the SDK's calls to it, each logged under the tag KuaiShou.
package com.galtenix.sdk.plugin;

import android.app.Activity;
import android.util.Log;

public class KuaiShou {

    public static void onAppActive() {
        Log.i("KuaiShou", "active");
    }

    public static void onResume(Activity activity) {
        Log.i("KuaiShou", "resume");
    }

    public static void onPause(Activity activity) {
        Log.i("KuaiShou", "pause");
    }

    public static void onRegister() {
        Log.i("KuaiShou", "register");
    }

    public static void onGameCreateRole(String roleId) {
        Log.i("KuaiShou", "create role " + roleId);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i("KuaiShou", "upgrade " + level);
    }

    public static void onPayEvent(float amount) {
        Log.i("KuaiShou", "pay " + amount);
    }
}
