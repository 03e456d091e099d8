/*
 * Gives a stable id for this install: a random UUID kept in the yyUtils preferences under oaid and
 * reused by every later call.
 */
package com.galtenix.sdk.util.sdk;

import com.galtenix.sdk.util.SPUtils;
import com.galtenix.sdk.util.Utils;

import java.util.UUID;

public class DeviceTool {

    /**
     * The device's id for the SDK: made on the first call and kept, so every call gives the same.
     */
    public static String getOaid() {
        SPUtils sp = SPUtils.getInstance("yyUtils");
        String oaid = sp.getString("oaid");
        // SPUtils gives empty text for a missing key, which isSpace treats as absent, so the first
        // call makes the id.
        if (Utils.isSpace(oaid)) {
            oaid = UUID.randomUUID().toString();
            sp.put("oaid", oaid);
        }
        return oaid;
    }
}
