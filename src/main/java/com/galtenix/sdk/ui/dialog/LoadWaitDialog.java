/*
 * Keeps at most one spinner in a static field; show returns early while it is showing, and dismiss
 * drops the reference so the next show builds a fresh dialog.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one wait spinner shown while a page loads.
 */
public class LoadWaitDialog {

    private static Dialog sDialog;

    public static void show(Activity activity) {
        if (sDialog != null && sDialog.isShowing()) {
            return;
        }
        // A dialog that exists but no longer shows is replaced, not reused.
        sDialog = new Dialog(activity);
        sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sDialog.setContentView(new ProgressBar(activity));
        sDialog.show();
    }

    public static void dismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
