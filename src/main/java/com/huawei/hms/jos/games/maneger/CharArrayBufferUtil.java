/*
 * Copies a string into a caller's android.database.CharArrayBuffer, as the entity classes' getters
 * that take a buffer do.
 */
package com.huawei.hms.jos.games.maneger;

import android.database.CharArrayBuffer;

public final class CharArrayBufferUtil {
    private CharArrayBufferUtil() {
    }

    /**
     * Copies text into dataOut, replacing its array when that is missing or too short; sizeCopied
     * becomes the text's length (0 for null text).
     */
    public static void copy(String text, CharArrayBuffer dataOut) {
        int length = text == null ? 0 : text.length();
        if (dataOut.data == null || dataOut.data.length < length) {
            dataOut.data = new char[length];
        }
        if (length > 0) {
            text.getChars(0, length, dataOut.data, 0);
        }
        dataOut.sizeCopied = length;
    }
}
