/* Stand-in for HMS Core's com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack: the answers of an update check. */
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    /** The check's result: "status", and the ApkUpgradeInfo under "updatesdk_update_info" when a newer build exists. */
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
