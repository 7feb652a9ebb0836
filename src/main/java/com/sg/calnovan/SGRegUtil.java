/*
 * Regular-expression shortcut: finds the first match of a pattern in a text.
 */
package com.sg.calnovan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SGRegUtil {

    private SGRegUtil() {
    }

    /**
     * The matcher positioned on the first match of regex anywhere in input (read its groups), or
     * null when there is none or input is null.
     */
    public static Matcher regMatch(String regex, String input) {
        return regMatch(regex, input, false);
    }

    /**
     * Same, ignoring case when ignoreCase is true.
     */
    public static Matcher regMatch(String regex, String input, boolean ignoreCase) {
        if (regex == null || input == null) {
            return null;
        }
        Matcher m = Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(input);
        return m.find() ? m : null;
    }
}
