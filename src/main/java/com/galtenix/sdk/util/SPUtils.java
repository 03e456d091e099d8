/*
 * Wraps a private SharedPreferences file named by the caller. Each getInstance returns a new
 * wrapper over the same file. Writes use apply, so they reach memory at once and disk later. A
 * missing key reads as empty text.
 */
package com.galtenix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(String name) {
        mSp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
