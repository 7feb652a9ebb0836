/*
 * Null-safe helpers over org.json: every getter gives its default for a null container, a missing
 * key or index, a JSON null or a value of the wrong kind, and no helper throws. Keys are never null.
 */
package com.sg.calnovan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGJsonUtil {

    private SGJsonUtil() {
    }

    /**
     * Parses text as a JSON object; null for null or text that is not one.
     */
    public static JSONObject createJSONObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A string value as is and any other non-null value as its text (numbers, booleans, nested
     * JSON); def when absent or JSON null.
     */
    public static String getJSONObjectString(JSONObject jo, String key, String def) {
        if (jo == null) {
            return def;
        }
        Object value = jo.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return def;
        }
        return value.toString();
    }

    /**
     * A number, or a string holding one, as an int; def otherwise.
     */
    public static int getJSONObjectInt(JSONObject jo, String key, int def) {
        if (jo == null) {
            return def;
        }
        return jo.optInt(key, def);
    }

    /**
     * A number, or a string holding one, as a double; def otherwise.
     */
    public static double getJSONObjectDouble(JSONObject jo, String key, double def) {
        if (jo == null) {
            return def;
        }
        return jo.optDouble(key, def);
    }

    public static JSONObject getJSONObjectObject(JSONObject jo, String key, JSONObject def) {
        if (jo == null) {
            return def;
        }
        JSONObject value = jo.optJSONObject(key);
        return value == null ? def : value;
    }

    public static JSONArray getJSONObjectArray(JSONObject jo, String key, JSONArray def) {
        if (jo == null) {
            return def;
        }
        JSONArray value = jo.optJSONArray(key);
        return value == null ? def : value;
    }

    public static JSONObject getJSONArrayObject(JSONArray ja, int index, JSONObject def) {
        if (ja == null) {
            return def;
        }
        JSONObject value = ja.optJSONObject(index);
        return value == null ? def : value;
    }

    /**
     * Returns false when jo is null.
     */
    public static boolean putJSONObjectString(JSONObject jo, String key, String value) {
        if (jo == null) {
            return false;
        }
        try {
            jo.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean putJSONObjectInt(JSONObject jo, String key, int value) {
        if (jo == null) {
            return false;
        }
        try {
            jo.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Appends value to the array; false when the array is null.
     */
    public static boolean putJSONArrayObject(JSONArray ja, JSONObject value) {
        if (ja == null) {
            return false;
        }
        ja.put(value);
        return true;
    }

    /**
     * Compact JSON text; null for null.
     */
    public static String stringifyJSONObject(JSONObject jo) {
        return jo == null ? null : jo.toString();
    }

    public static String stringifyJSONArray(JSONArray ja) {
        return ja == null ? null : ja.toString();
    }
}
