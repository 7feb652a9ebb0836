/*
 * Runs inside a bridge activity and, as soon as that activity is created, shows the result of an
 * update check: an install offer when the launching intent carries a positive apk size, otherwise
 * a failure notice. Every way out of a dialog, whether a button or a cancel, finishes the host
 * activity, and the install button first asks AppUpdateManager to open the app market detail page
 * of the game assistant package. The remaining bridge callbacks do nothing.
 */
package com.huawei.hms.jos.games.maneger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.activity.IBridgeActivityDelegate;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.DecimalFormat;

public class UpdateDelegate implements IBridgeActivityDelegate {
    private static final String TAG = "UpdateDelegate";
    /**
     * 1,048,576 bytes, used to turn the byte size from the intent into megabytes.
     */
    private static final int ONE_MB = 1024 * 1024;
    
    private static final String PATTERN = "0.00";
    
    /**
     * The most recently built dialog; each show replaces it.
     */
    private AlertDialog alertDialog;
    
    @Override
    public void onBridgeActivityCreate(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        
        Intent data = activity.getIntent();
        int size = 0;
        // A missing intent shows no dialog and leaves the activity open.
        if (data != null) {
            try {
                // If reading the extra throws, size stays 0 and the failure dialog is shown.
                size = data.getIntExtra("app_assistant_apk_size", 0);
            } catch (Exception e) {
                HMSLog.e(TAG, "get AppAssistant_apk_size exception");
            }
            if (size > 0) {
                showUpdateSuccessDialog(activity, size);
            } else {
                showUpdateFailedDialog(activity);
            }
            
        }
    }
    
    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
    
    @Override
    public void onBridgeConfigurationChanged() {
    }
    
    @Override
    public void onBridgeActivityDestroy() {
    }
    
    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
    }
    
    @Override
    public int getRequestCode() {
        return 0;
    }
    
    private void showUpdateSuccessDialog(Activity activity, float apkSize) {
        int rid = ResourceLoaderUtil.getStringId("hms_game_check_update_success_content");
        DecimalFormat df = new DecimalFormat(PATTERN);
        
        // apkSize is a float, so the division keeps the fraction: 1,572,864 bytes gives 1.5 and
        // formats as "1.50", while 5,242,880 gives "5.00".
        String realMBSize = df.format(apkSize/ONE_MB);
        // The size text is passed as a format argument to the success message resource.
        String title = activity.getResources().getString(rid, realMBSize);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(title);
        
        int installID = ResourceLoaderUtil.getStringId("c_buoycircle_install");
        final DialogInterface.OnClickListener sureButtonListener = new DialogPositiveButtonListener(activity);
        builder.setPositiveButton(installID, sureButtonListener);
        
        int cancelID = ResourceLoaderUtil.getStringId("c_buoycircle_cancel");
        final DialogInterface.OnClickListener cancelButtonListener
            = new DialogNegativeButtonListener(activity, alertDialog);
        builder.setNegativeButton(cancelID, cancelButtonListener);
        
        // Cancelling the dialog also finishes the activity, so closing it by cancel still ends the
        // host.
        builder.setOnCancelListener(new DialogOnCancelListener(activity));
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    public void showUpdateFailedDialog(Activity activity) {
        int rid = ResourceLoaderUtil.getStringId("hms_game_check_update_failed_content");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(rid);
        
        int confirm = ResourceLoaderUtil.getStringId("c_buoycircle_confirm");
        // The failure dialog's only button uses the negative listener, so confirming just closes
        // the dialog and finishes the activity.
        final DialogInterface.OnClickListener cancelButtonListener
            = new DialogNegativeButtonListener(activity, alertDialog);
        builder.setPositiveButton(confirm, cancelButtonListener);
        
        builder.setOnCancelListener(new DialogOnCancelListener(activity));
        alertDialog = builder.create();
        alertDialog.show();
    }
    
    private static class DialogPositiveButtonListener implements DialogInterface.OnClickListener {
        
        private final Activity activity;
        
        public DialogPositiveButtonListener(Activity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The jump runs before finish: if the activity InnerActivityManager returns is this
            // host, finishing it first would make jumpToAppDetail see a finishing activity and do
            // nothing.
            AppUpdateManager.get().jumpToAppDetail("com.huawei.gameassistant");
            
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
    
    private static class DialogNegativeButtonListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        
        private final AlertDialog alertDialog;
        
        public DialogNegativeButtonListener(Activity activity, AlertDialog alertDialog) {
            this.activity = activity;
            this.alertDialog = alertDialog;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Acts only while the host is alive; it cancels the dialog it was given, if any, then
            // finishes the host.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
                activity.finish();
            }
        }
    }
    
    private static class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        private final Activity activity;
        
        public DialogOnCancelListener(Activity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onCancel(DialogInterface dialog) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
