/*
 * Keeps an explicitly set activity as the current one while it is neither finishing nor destroyed,
 * and otherwise falls back to the activity tracked by ActivityMgr.INST.
 */
package com.huawei.hms.jos.games.maneger;

import android.app.Activity;

import com.huawei.hms.support.common.ActivityMgr;

public class InnerActivityManager {
    private static InnerActivityManager instance;

    private Activity currentActivity;

    public static synchronized InnerActivityManager get() {
        if (instance == null) {
            instance = new InnerActivityManager();
        }
        return instance;
    }

    /**
     * The reference is held until replaced; passing null makes every lookup use the fallback.
     */
    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        if (currentActivity != null
            && !currentActivity.isFinishing()
            && !currentActivity.isDestroyed()) {
            return currentActivity;
        }
        return ActivityMgr.INST.getCurrentActivity();
    }

}
