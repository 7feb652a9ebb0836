/*
 * Stand-in for HMS Core's com.huawei.updatesdk.UpdateSdkAPI: checks whether a newer build of a
 * package is offered. The offer is the newest-build entry in stubs/standin.properties
 * (update.package, update.versionCode, update.size); it is newer when it names the asked package
 * and its version code is above the installed one (0 when not installed). The answer comes on the
 * main looper, as the SDK's does: onUpdateInfo with an intent whose "status" is HAS_UPGRADE_INFO
 * and which carries the ApkUpgradeInfo under "updatesdk_update_info", or NO_UPGRADE_INFO and no
 * info. releaseCallBack drops the callbacks not answered yet.
 */
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.util.HashSet;
import java.util.Set;

import standin.StandInSettings;

public final class UpdateSdkAPI {
    public static final int NO_UPGRADE_INFO = 3;
    public static final int HAS_UPGRADE_INFO = 7;

    private static final Set<CheckUpdateCallBack> PENDING = new HashSet<>();

    private UpdateSdkAPI() {
    }

    public static void checkTargetAppUpdate(Context context, String packageName, final CheckUpdateCallBack callBack) {
        final Intent result = new Intent();
        ApkUpgradeInfo info = newerBuild(context, packageName);
        if (info != null) {
            result.putExtra("status", HAS_UPGRADE_INFO);
            result.putExtra("updatesdk_update_info", info);
        } else {
            result.putExtra("status", NO_UPGRADE_INFO);
        }
        synchronized (PENDING) {
            PENDING.add(callBack);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (!PENDING.remove(callBack)) {
                        return;
                    }
                }
                callBack.onUpdateInfo(result);
            }
        });
    }

    public static void releaseCallBack() {
        synchronized (PENDING) {
            PENDING.clear();
        }
    }

    private static ApkUpgradeInfo newerBuild(Context context, String packageName) {
        String offered = StandInSettings.get("update.package");
        if (TextUtils.isEmpty(offered) || !offered.equals(packageName)) {
            return null;
        }
        int versionCode = parse(StandInSettings.get("update.versionCode"));
        int installed = new PackageManagerHelper(context).getPackageVersionCode(packageName);
        if (versionCode <= installed) {
            return null;
        }
        return new ApkUpgradeInfo(packageName, versionCode, parse(StandInSettings.get("update.size")));
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
