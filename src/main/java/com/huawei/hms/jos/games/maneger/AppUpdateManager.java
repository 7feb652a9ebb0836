/*
 * Checks through the update SDK whether a newer build of a package is available and reports the
 * outcome to a two-method callback; it also opens a package's detail page in the app market.
 * checkUpdate validates its inputs and requires the app market to be installed, then hands the SDK
 * an adapter that turns every SDK callback into checkSuccess or checkFailed. jumpToAppDetail
 * launches from whatever activity InnerActivityManager reports as current. Both are reached
 * through a lazily created, synchronized singleton.
 */
package com.huawei.hms.jos.games.maneger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.io.Serializable;

/**
 * 游戏版本更新相关
 *
 */
public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";
    private static AppUpdateManager instance;

    public static synchronized AppUpdateManager get() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * 检查
     * packageName 包名
     * minVersionCode 最小更新版本
     *
     * @param packageName
     * @param minVersionCode
     * @param callBack
     */
    public void checkUpdate(Context context, String packageName, int minVersionCode, CheckUpdateCallBack callBack) {
        // With no callback there is nowhere to report, so the check ends silently; every later
        // early exit reports checkFailed instead.
        if (callBack == null) {
            HMSLog.w(TAG, "callBack can not be null");
            return;
        }

        if (TextUtils.isEmpty(packageName)) {
            HMSLog.w(TAG, "packageName can not be empty");
            callBack.checkFailed();
            return;
        }

        if (context == null) {
            HMSLog.w(TAG, "context can not be null");
            callBack.checkFailed();
            return;
        }

        PackageManagerHelper helper = new PackageManagerHelper(context);
        int versionCode = helper.getPackageVersionCode("com.huawei.appmarket");
        // A version code of 0 for the app market package is taken to mean it is not installed, and
        // the SDK is never asked.
        if (versionCode == 0) {
            callBack.checkFailed();
            HMSLog.w(TAG, "not install appmarket");
        } else {
            UpdateSdkAPI.checkTargetAppUpdate(context, packageName,
                new GameCheckUpdateCallBack(packageName, minVersionCode, callBack));
        }

    }

    /**
     * 拉起应用详情页
     *
     * @param packageName
     */

    public void jumpToAppDetail(String packageName) {
        Activity activity = InnerActivityManager.get().getCurrentActivity();
        // Without a live activity or a package name the call does nothing and reports nothing.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(packageName)) {
            return;
        }

        try {
            // The intent is bound to the app market package, so if that package is absent or does
            // not handle the AppDetail action, startActivity throws ActivityNotFoundException,
            // which is only logged.
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.putExtra("APP_PACKAGENAME", packageName);
            intent.setPackage("com.huawei.appmarket");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HMSLog.e(TAG, "can not open hiapp");
        }

    }

    /**
     * Keeps the requested package and minimum version so the SDK's answer can be checked against
     * them.
     */
    private static class GameCheckUpdateCallBack implements com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack {
        private final String packageName;

        private final int minVersionCode;

        private final CheckUpdateCallBack callBack;

        public GameCheckUpdateCallBack(String packageName, int minVersionCode, CheckUpdateCallBack callBack) {
            this.packageName = packageName;
            this.minVersionCode = minVersionCode;
            this.callBack = callBack;
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // A null intent produces no callback at all, so the caller hears neither success nor
            // failure for this check.
            if (intent != null) {
                // 获取升级信息
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {

                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                    String updatePackageName = upgradeInfo.getPackage_();
                    int updateVersionCode = upgradeInfo.getVersionCode_();
                    int size = upgradeInfo.getSize_();
                    HMSLog.i(TAG, "updatePackageName:" + updatePackageName + ",updateVersionCode" + updateVersionCode
                        + ",size:" + size);
                    // packageName is never empty here because checkUpdate rejected that case. With
                    // minVersionCode 100, an update at version 120 for the same package reports
                    // checkSuccess(size), while version 90 reports checkFailed.
                    if (packageName.equals(updatePackageName) && updateVersionCode >= minVersionCode) {
                        callBack.checkSuccess(size);
                    } else {
                        HMSLog.i(TAG, "updatePackageName:" + updatePackageName + ",updateVersionCode"
                            + updateVersionCode);
                        callBack.checkFailed();
                    }
                } else {
                    HMSLog.w(TAG, "info not instanceof ApkUpgradeInfo");
                    callBack.checkFailed();
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Market install info and both store errors all count as failure; the response code is
            // not passed on.
            HMSLog.w(TAG, "info not instanceof ApkUpgradeInfo");
            callBack.checkFailed();
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            callBack.checkFailed();
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            callBack.checkFailed();
        }
    }

    /**
     * apkSize is the size value read from ApkUpgradeInfo.
     */
    public interface CheckUpdateCallBack {
        /**
         * 检测到有更新
         *
         * @param apkSize
         */
        void checkSuccess(int apkSize);

        /**
         * 检测失败
         */
        void checkFailed();
    }

}
