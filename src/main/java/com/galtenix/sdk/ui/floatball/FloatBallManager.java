/*
 * Adds a clickable ImageView straight into the activity's decor view, sized and placed by
 * FloatBallConfig, and forwards its clicks to one listener. show attaches it once and later only
 * toggles visibility, so hide keeps it attached.
 */
package com.galtenix.sdk.ui.floatball;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtenix.sdk.ui.floatball.ball.FloatBallConfig;

/**
 * The float ball: a view over the game's own activity, so it needs no window permission.
 */
public class FloatBallManager {

    private final Activity mActivity;
    private final ImageView mBall;
    private OnFloatBallClickListener mListener;

    public FloatBallManager(Activity activity, FloatBallConfig config) {
        mActivity = activity;
        mBall = new ImageView(activity);
        mBall.setImageDrawable(config.mIcon);
        // Square, config.mSize pixels per side, placed by the config's gravity bits.
        mBall.setLayoutParams(new FrameLayout.LayoutParams(config.mSize, config.mSize, config.mGravity.mValue));
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onFloatBallClick();
                }
            }
        });
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mBall.getParent() == null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall);
        }
        mBall.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mBall.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // A ball never shown has no parent, so this is false even though its visibility starts
        // VISIBLE.
        return mBall.getParent() != null && mBall.getVisibility() == View.VISIBLE;
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
