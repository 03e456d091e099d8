/*
 * Two helpers. One is a blank test used for input checks across the SDK. The other reaches the
 * Application through ActivityThread.currentApplication, called by reflection so that no context
 * has to be passed in.
 */
package com.galtenix.sdk.util;

import android.app.Application;

public class Utils {

    /**
     * True for null, empty and whitespace-only text.
     */
    public static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The running application, taken from the process itself so that it works before init.
     */
    public static Application getApp() {
        try {
            // Any reflection error is rethrown as IllegalStateException, with the cause kept.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
