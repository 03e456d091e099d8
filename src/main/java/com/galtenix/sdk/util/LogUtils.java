/*
 * Writes info logs under one fixed tag. It reads the debug flag in SDKUtils.sSDKInfo on every
 * call, so a change to that flag takes effect at once.
 */
package com.galtenix.sdk.util;

import android.util.Log;

import com.galtenix.sdk.util.sdk.SDKUtils;

public class LogUtils {

    private static final String TAG = "GaltenixSDK";

    /**
     * Logs only when init was called with the debug flag on.
     */
    public static void i(String msg) {
        if (SDKUtils.sSDKInfo.isDebug()) {
            Log.i(TAG, msg);
        }
    }
}
