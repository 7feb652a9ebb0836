/* Stand-in for HMS Core's com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo: a newer build of a package offered by the update check. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String package_;
    private final int versionCode_;
    private final int size_;

    public ApkUpgradeInfo(String packageName, int versionCode, int size) {
        this.package_ = packageName;
        this.versionCode_ = versionCode;
        this.size_ = size;
    }

    public String getPackage_() {
        return package_;
    }

    public int getVersionCode_() {
        return versionCode_;
    }

    /** The download size in bytes. */
    public int getSize_() {
        return size_;
    }
}
