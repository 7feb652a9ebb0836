/*
 * Stand-in for HMS Core's com.huawei.hms.jos.AppUpdateClient: checks for a newer build of the app
 * itself through UpdateSdkAPI, and shows the update dialog for an offered build. The dialog's
 * update button opens the build's page in the app market (when one is installed); a forced dialog
 * has only that button and can't be cancelled, an unforced one also has "Later".
 */
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.util.Locale;

public class AppUpdateClient {
    private static final String TAG = "AppUpdateClient";

    AppUpdateClient() {
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        UpdateSdkAPI.checkTargetAppUpdate(context, context.getPackageName(), callBack);
    }

    public void showUpdateDialog(final Activity activity, final ApkUpgradeInfo info, boolean forced) {
        String message = String.format(Locale.US, "A new version (%d) is available, %.2f MB. Update now?",
                info.getVersionCode_(), info.getSize_() / (1024f * 1024f));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage(message)
                .setCancelable(!forced)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + info.getPackage_())));
                        } catch (ActivityNotFoundException e) {
                            HMSLog.w(TAG, "no app market to update " + info.getPackage_());
                        }
                    }
                });
        if (!forced) {
            builder.setNegativeButton("Later", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forced);
        dialog.show();
    }
}
