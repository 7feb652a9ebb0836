/*
 * Stand-in for HMS Core's com.huawei.hms.common.data.DataHolder: a table of rows, filled through
 * its Builder. A row's value for a column it does not hold reads as null (string), 0 (number) or
 * false. Closing it only marks it closed, which its row views report as no longer valid.
 */
package com.huawei.hms.common.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataHolder {
    private final List<Map<String, Object>> rows;
    private boolean closed;

    private DataHolder(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    /** The columns are those the callers' row maps use; the stand-in does not check them. */
    public static Builder builder(String[] columns) {
        return new Builder();
    }

    public int getCount() {
        return rows.size();
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public String getString(String column, int row) {
        Object value = value(column, row);
        return value == null ? null : value.toString();
    }

    public int getInteger(String column, int row) {
        return (int) getLong(column, row);
    }

    public long getLong(String column, int row) {
        Object value = value(column, row);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean getBoolean(String column, int row) {
        Object value = value(column, row);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value) || "1".equals(value);
        }
        return getLong(column, row) == 1;
    }

    private Object value(String column, int row) {
        return rows.get(row).get(column);
    }

    /** Collects rows, in the order they are added, for a new DataHolder. */
    public static final class Builder {
        private final List<Map<String, Object>> rows = new ArrayList<>();

        private Builder() {
        }

        /** Adds one row: the map's values by column name (a copy is kept). */
        public Builder setDataForContentValuesHashMap(HashMap<String, Object> row) {
            rows.add(new HashMap<>(row));
            return this;
        }

        /** The status code and metadata are not kept: nothing reads them. */
        public DataHolder build(int statusCode, Bundle metadata) {
            return new DataHolder(new ArrayList<>(rows));
        }
    }
}
