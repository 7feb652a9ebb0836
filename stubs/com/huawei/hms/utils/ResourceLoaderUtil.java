/*
 * Stand-in for HMS Core's com.huawei.hms.utils.ResourceLoaderUtil: resource ids looked up by name in
 * the app's resources. The context is set through setmContext (the stand-ins' entry points JosApps,
 * HuaweiIdAuthManager and AGConnectServicesConfig set it from their caller's context); without one,
 * the current activity from ActivityMgr is used.
 */
package com.huawei.hms.utils;

import android.content.Context;

import com.huawei.hms.support.common.ActivityMgr;

public class ResourceLoaderUtil {
    private static Context mContext;

    private ResourceLoaderUtil() {
    }

    public static synchronized void setmContext(Context context) {
        mContext = context;
    }

    private static synchronized Context getmContext() {
        return mContext != null ? mContext : ActivityMgr.INST.getCurrentActivity();
    }

    /** The id of the string resource of that name, 0 when there is none or no context is known. */
    public static int getStringId(String name) {
        Context context = getmContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
