/*
 * Every lookup goes through Resources.getIdentifier against the running app's package. It returns
 * 0 when no resource of that name and type exists, and callers get that 0 rather than an error.
 */
package com.galtenix.sdk.util;

/**
 * Finds the SDK's resources by name, as they are merged into the game's package.
 */
public class ResourceUtils {

    public static int getIdByName(String name) {
        return getId(name, "id");
    }

    public static int getLayoutIdByName(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableIdByName(String name) {
        return getId(name, "drawable");
    }

    private static int getId(String name, String type) {
        return Utils.getApp().getResources().getIdentifier(name, type, Utils.getApp().getPackageName());
    }
}
