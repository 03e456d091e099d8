/*
 * Loads an SDK drawable by name: ResourceUtils turns the name into an id, then the context's
 * resources load it with the context's theme.
 */
package com.galtenix.sdk.ui.floatball.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.galtenix.sdk.util.ResourceUtils;

public class BackGroudSeletor {

    /**
     * The SDK's drawable of that name.
     */
    public static Drawable getdrawble(String name, Context context) {
        return context.getResources().getDrawable(ResourceUtils.getDrawableIdByName(name), context.getTheme());
    }
}
