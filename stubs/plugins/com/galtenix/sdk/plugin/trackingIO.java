// Stand-in for the trackingIO analytics plugin: the SDK's calls to it, each logged under the tag trackingIO.
package com.galtenix.sdk.plugin;

import android.util.Log;

public class trackingIO {

    public static void setLogin(String channel, String userId) {
        Log.i("trackingIO", "login " + channel + " " + userId);
    }

    public static void setRegister(String userId) {
        Log.i("trackingIO", "register " + userId);
    }

    public static void setPurchase(String channel, String userId, int amount) {
        Log.i("trackingIO", "purchase " + channel + " " + userId + " " + amount);
    }
}
