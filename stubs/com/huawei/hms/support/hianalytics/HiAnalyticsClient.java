/*
 * Stand-in for HMS Core's com.huawei.hms.support.hianalytics.HiAnalyticsClient: reports the entry
 * and exit of an API call for analytics. Here the reports are only logged; each entry gets a new
 * transaction id that the exit report repeats.
 */
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public final class HiAnalyticsClient {
    private static final String TAG = "HiAnalyticsClient";

    private static final AtomicLong sequence = new AtomicLong();

    private HiAnalyticsClient() {
    }

    /** Logs the start of a call of api and returns the call's new transaction id. */
    public static String reportEntry(Context context, String api, int sdkVersion) {
        String transactionId = "ti" + System.currentTimeMillis() + "-" + sequence.incrementAndGet();
        Log.i(TAG, "entry " + api + " transactionId=" + transactionId + " sdkVersion=" + sdkVersion);
        return transactionId;
    }

    /** Logs the end of the call with the given transaction id and the reply's codes. */
    public static void reportExit(Context context, String api, String transactionId, int statusCode,
            int errorCode, int sdkVersion) {
        Log.i(TAG, "exit " + api + " transactionId=" + transactionId + " statusCode=" + statusCode
                + " errorCode=" + errorCode + " sdkVersion=" + sdkVersion);
    }
}
