// Stand-in for the TouTiao ad plugin: the SDK's calls to it, each logged under the tag TouTiao.
package com.galtenix.sdk.plugin;

import android.app.Activity;
import android.util.Log;

public class TouTiao {

    public static void onResume(Activity activity) {
        Log.i("TouTiao", "resume");
    }

    public static void onPause(Activity activity) {
        Log.i("TouTiao", "pause");
    }

    public static void setLogin(String channel, String userId) {
        Log.i("TouTiao", "login " + channel + " " + userId);
    }

    public static void setRegister(String channel) {
        Log.i("TouTiao", "register " + channel);
    }

    public static void setLogout() {
        Log.i("TouTiao", "logout");
    }

    public static void setCreateGameRole(String role) {
        Log.i("TouTiao", "create role " + role);
    }

    public static void setUpdateLevel(String level) {
        Log.i("TouTiao", "level " + level);
    }

    public static void setPurchase(boolean success, int amount) {
        Log.i("TouTiao", "purchase " + success + " " + amount);
    }
}
