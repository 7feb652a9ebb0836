/*
 * The agent's door to the U8 framework: a singleton that forwards initialisation, the activity
 * lifecycle, the SDK listener and the SDK settings to U8SDK, and adds the app's own facts (APK
 * version, device ID, server parameters) and a log call whose lines also reach a visual logger.
 */
package com.sg.calnovan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

public class SGUtil {

    /**
     * Receives the lines given to logEx. SGAgent's implementation posts them to its handler, which
     * passes them to SGClient.onLog.
     */
    public interface IVisualLogger {
        void appendVisualLog(String log);

        void appendVisualLog(String tag, String log);
    }

    private static SGUtil instance;

    /**
     * Set and cleared on the main thread, read by logEx on any thread.
     */
    private volatile IVisualLogger visualLogger;

    private SGUtil() {
    }

    public static synchronized SGUtil getInstance() {
        if (instance == null) {
            instance = new SGUtil();
        }
        return instance;
    }

    public void init(Activity activity) {
        U8SDK.getInstance().init(activity);
    }

    public void onCreate() {
        U8SDK.getInstance().onCreate();
    }

    public void onStart() {
        U8SDK.getInstance().onStart();
    }

    public void onResume() {
        U8SDK.getInstance().onResume();
    }

    public void onPause() {
        U8SDK.getInstance().onPause();
    }

    public void onStop() {
        U8SDK.getInstance().onStop();
    }

    public void onRestart() {
        U8SDK.getInstance().onRestart();
    }

    public void onDestroy() {
        U8SDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
    }

    public void onBackPressed() {
        U8SDK.getInstance().onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void setSDKListener(IU8SDKListener listener) {
        U8SDK.getInstance().setSDKListener(listener);
    }

    public SDKParams getSDKParams() {
        return U8SDK.getInstance().getSDKParams();
    }

    public void runOnMainThread(Runnable runnable) {
        U8SDK.getInstance().runOnMainThread(runnable);
    }

    public boolean isAuth() {
        return U8SDK.getInstance().isAuth();
    }

    public String getAuthURL() {
        return U8SDK.getInstance().getAuthURL();
    }

    public int getAppID() {
        return U8SDK.getInstance().getAppID();
    }

    public String getAppKey() {
        return U8SDK.getInstance().getAppKey();
    }

    public int getCurrChannel() {
        return U8SDK.getInstance().getCurrChannel();
    }

    public Activity getContext() {
        return U8SDK.getInstance().getContext();
    }

    /**
     * Version code of this APK from its package info; 0 when there is no context yet or the
     * package cannot be read.
     */
    public int getApkVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Version name of this APK from its package info; "" when it cannot be read.
     */
    public String getApkVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        Activity context = getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("SGUtil", "cannot read the package info", e);
            return null;
        }
    }

    /**
     * The device's Android ID (Settings.Secure.ANDROID_ID); "" when there is no context yet or the
     * system has none.
     */
    public String getDeviceID() {
        Activity context = getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * A server setting from the SDK parameters, for example PAR_SGSERVER or PAR_GMSERVER; null
     * when the key is missing or the parameters are not loaded.
     */
    public String getServerParamString(String key) {
        SDKParams params = getSDKParams();
        return params == null ? null : params.getString(key);
    }

    /**
     * Logs the message under the tag and hands the same line, ending in a newline, to the visual
     * logger when one is set.
     */
    public void logEx(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
        IVisualLogger logger = this.visualLogger;
        if (logger != null) {
            String line = msg == null ? "\n" : msg.endsWith("\n") ? msg : msg + "\n";
            logger.appendVisualLog(tag + ": ", line);
        }
    }

    /**
     * null stops handing lines on, as SGAgent.onDestroy does.
     */
    public void setVisualLogger(IVisualLogger logger) {
        this.visualLogger = logger;
    }
}
