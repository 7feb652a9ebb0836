/* Stand-in for HMS Core's com.huawei.hms.jos.JosApps: gives the app update client (and, as HMS's init does, sets up ActivityMgr and ResourceLoaderUtil from the activity). */
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.common.ActivityMgr;
import com.huawei.hms.utils.ResourceLoaderUtil;

public final class JosApps {
    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        ActivityMgr.INST.init(activity);
        ResourceLoaderUtil.setmContext(activity.getApplicationContext());
        return new AppUpdateClient();
    }
}
