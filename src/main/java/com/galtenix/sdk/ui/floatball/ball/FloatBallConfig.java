/*
 * Holds the float ball's settings as final fields set once; the nested Gravity enum wraps
 * android.view.Gravity bits, named in full since the enum shares its name.
 */
package com.galtenix.sdk.ui.floatball.ball;

import android.graphics.drawable.Drawable;

/**
 * The ball's size in pixels, its art and where on the screen it sits.
 */
public class FloatBallConfig {

    public final int mSize;
    public final Drawable mIcon;
    public final Gravity mGravity;

    public FloatBallConfig(int size, Drawable icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    public enum Gravity {
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);

        public final int mValue;

        Gravity(int value) {
            mValue = value;
        }
    }
}
