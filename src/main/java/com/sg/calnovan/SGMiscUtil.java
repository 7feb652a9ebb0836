/*
 * Small helpers of the agent: asking for runtime permissions, reading the answer, and splitting a
 * query-like string into a map.
 */
package com.sg.calnovan;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SGMiscUtil {

    private SGMiscUtil() {
    }

    /**
     * Asks the system for the permissions (API 23 and later); the answer arrives in the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void requestDynamicPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 && permissions != null && permissions.length > 0) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * True only when every asked permission was granted. An empty answer, which the system gives
     * when the request was interrupted, counts as refused.
     */
    public static boolean confirmDynamicPermissions(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0 || grantResults.length < permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits query at each separator (taken literally) into key=value pairs, the key ending at the
     * first '='. Keys and values are URL-decoded as UTF-8 (kept as written when they are not
     * valid escapes); a piece without '=' gives an empty value and empty pieces are skipped. A
     * null query gives an empty map. For example "a=1&b=x%3Dy&c" with "&" gives {a=1, b=x=y, c=}.
     */
    public static Map<String, String> convertQueryToMap(String query, String separator) {
        Map<String, String> ret = new HashMap<String, String>();
        if (query == null) {
            return ret;
        }
        for (String piece : query.split(Pattern.quote(separator))) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            String value = eq < 0 ? "" : piece.substring(eq + 1);
            ret.put(decode(key), decode(value));
        }
        return ret;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
