/*
 * Decodes Base64 text into bytes with Android's Base64 and its default flags.
 */
package com.galtenix.sdk.util;

import android.util.Base64;

public class EncodeUtils {

    public static byte[] base64Decode(String input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
