/*
 * Builds a yes-or-no dialog in code: a vertical white panel with a title, a grey text and two
 * equal buttons side by side, with setters filling texts and click handlers. It inherits
 * ExitGameTipDialog's show flag.
 */
package com.galtenix.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenix.sdk.util.DensityUtils;

/**
 * A yes-or-no tip: a title, a text and two buttons. SDKManager.exit shows it as the exit tip.
 */
public class YORNDialog extends ExitGameTipDialog {

    private final TextView mTip;
    private final TextView mTipContent;
    private final Button mLeftButton;
    private final Button mRightButton;

    public YORNDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do nothing, so the dialog ends only through a button handler
        // calling dismiss, which also clears the exit tip flag.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dip2px(context, 16);
        root.setPadding(padding, padding, padding, padding);
        mTip = new TextView(context);
        mTip.setTextColor(Color.BLACK);
        mTip.setTextSize(18);
        mTipContent = new TextView(context);
        mTipContent.setTextColor(Color.DKGRAY);
        mLeftButton = new Button(context);
        mRightButton = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 each gives the two buttons equal halves; -2 is WRAP_CONTENT for
        // the height.
        buttons.addView(mLeftButton, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(mRightButton, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(mTip);
        root.addView(mTipContent);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    public void setTipContent(String content) {
        mTipContent.setText(content);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        mLeftButton.setText(text);
        // The listener alone runs on click; nothing here dismisses the dialog.
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        mRightButton.setText(text);
        mRightButton.setOnClickListener(listener);
    }
}
