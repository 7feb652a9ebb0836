/* Stand-in for HMS Core's com.huawei.hms.support.log.HMSLog: HMS's log calls, written to android.util.Log. */
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    private HMSLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
