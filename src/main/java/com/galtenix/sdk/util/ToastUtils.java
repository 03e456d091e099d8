/*
 * Shows a short toast from the application context, so it needs no activity.
 */
package com.galtenix.sdk.util;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
    }
}
