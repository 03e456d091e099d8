/*
 * Tracks in one static flag, shared by all instances, whether an exit tip is on screen; it is set
 * after show succeeds and cleared before dismiss runs.
 */
package com.galtenix.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The tip that asks whether to leave the game. While one shows, role reports are dropped.
 */
public class ExitGameTipDialog extends Dialog {

    private static boolean sShow;

    public ExitGameTipDialog(Context context) {
        super(context);
    }

    public static boolean isShow() {
        return sShow;
    }

    @Override
    public void show() {
        super.show();
        sShow = true;
    }

    @Override
    public void dismiss() {
        sShow = false;
        super.dismiss();
    }
}
