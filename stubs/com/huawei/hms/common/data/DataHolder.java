/*
 * Stand-in for HMS Core's com.huawei.hms.common.data.DataHolder: a table of rows under a fixed
 * column schema, filled through its Builder. A row's value for a declared column it does not hold
 * reads as null (string), 0 (number) or false; a column outside the schema is refused. Once closed,
 * the holder can no longer be read.
 */
package com.huawei.hms.common.data;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataHolder {
    private final List<String> columns;
    private final List<Map<String, Object>> rows;
    private final int statusCode;
    private final Bundle metadata;
    private boolean closed;

    private DataHolder(String[] columns, List<Map<String, Object>> rows, int statusCode, Bundle metadata) {
        this.columns = Arrays.asList(columns.clone());
        this.rows = rows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    public static Builder builder(String[] columns) {
        return new Builder(columns);
    }

    public int getCount() {
        return rows.size();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Bundle getMetadata() {
        return metadata;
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
        if (isClosed()) {
            throw new IllegalStateException("DataHolder is closed");
        }
        if (!columns.contains(column)) {
            throw new IllegalArgumentException("No such column: " + column);
        }
        if (row < 0 || row >= rows.size()) {
            throw new IndexOutOfBoundsException("Row " + row + " of " + rows.size());
        }
        return rows.get(row).get(column);
    }

    /** Collects rows, in the order they are added, for a new DataHolder. */
    public static final class Builder {
        private final String[] columns;
        private final List<Map<String, Object>> rows = new ArrayList<>();

        private Builder(String[] columns) {
            this.columns = columns.clone();
        }

        /** Adds one row: the map's values by column name (a copy is kept). */
        public Builder setDataForContentValuesHashMap(HashMap<String, Object> row) {
            rows.add(new HashMap<>(row));
            return this;
        }

        public DataHolder build(int statusCode, Bundle metadata) {
            return new DataHolder(columns, new ArrayList<>(rows), statusCode, metadata);
        }
    }
}
