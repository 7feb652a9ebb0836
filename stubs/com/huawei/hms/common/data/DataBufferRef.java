/*
 * Stand-in for HMS Core's com.huawei.hms.common.data.DataBufferRef: a view of one row of a
 * DataHolder, with typed getters that read the row's columns on every call.
 */
package com.huawei.hms.common.data;

import android.database.CharArrayBuffer;
import android.net.Uri;
import android.text.TextUtils;

public class DataBufferRef {
    protected final DataHolder mDataHolder;

    protected final int mDataRow;

    public DataBufferRef(DataHolder dataHolder, int dataRow) {
        mDataHolder = dataHolder;
        mDataRow = dataRow;
    }

    protected String getString(String column) {
        return mDataHolder.getString(column, mDataRow);
    }

    protected int getInteger(String column) {
        return mDataHolder.getInteger(column, mDataRow);
    }

    protected long getLong(String column) {
        return mDataHolder.getLong(column, mDataRow);
    }

    protected boolean getBoolean(String column) {
        return mDataHolder.getBoolean(column, mDataRow);
    }

    /** The column's text as a Uri, or null when the row has no (or empty) text there. */
    protected Uri parseUri(String column) {
        String text = getString(column);
        return TextUtils.isEmpty(text) ? null : Uri.parse(text);
    }

    /** Copies text into dataOut, growing its array when needed; null text copies nothing. */
    protected void copyToBuffer(String text, CharArrayBuffer dataOut) {
        int length = text == null ? 0 : text.length();
        if (dataOut.data == null || dataOut.data.length < length) {
            dataOut.data = new char[length];
        }
        if (length > 0) {
            text.getChars(0, length, dataOut.data, 0);
        }
        dataOut.sizeCopied = length;
    }

    /** True while the holder is open and still has this row. */
    public boolean isDataValid() {
        return mDataHolder != null && !mDataHolder.isClosed() && mDataRow >= 0
                && mDataRow < mDataHolder.getCount();
    }
}
