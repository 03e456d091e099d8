/*
 * Shows a message with a 确定 button; the dialog is not kept, and the button's default behaviour
 * closes it.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A plain tip with one button that closes it.
 */
public class TipDialog {

    public static void show(Activity activity, String text) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("确定", null).show();
    }
}
