/*
 * Each getter parses the text again through opt, and any parse failure or null text ends as a null
 * value.
 */
package com.galtenix.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one key of a JSON object's text. A missing key or text that is no object gives an empty
 * value; an object or array value comes back as its JSON text.
 */
public class JsonUtils {

    public static String getString(String json, String key) {
        Object value = opt(json, key);
        // JSON null counts as missing, giving empty text rather than "null". Numbers come back
        // through toString, so 0 becomes "0".
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
        Object value = opt(json, key);
        return value instanceof JSONArray ? (JSONArray) value : defaultValue;
    }

    public static boolean getBoolean(String json, String key) {
        // Matches both a JSON true and the string "true"; anything else, or a missing key, gives
        // false.
        return "true".equals(getString(json, key));
    }

    private static Object opt(String json, String key) {
        try {
            return new JSONObject(json).opt(key);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
