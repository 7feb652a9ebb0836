/* Stand-in for HMS Core's com.huawei.hms.utils.PackageManagerHelper: an installed package's version code, 0 when not installed. */
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    public int getPackageVersionCode(String packageName) {
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            return info == null ? 0 : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
