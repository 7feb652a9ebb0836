/*
 * Stand-in for HMS Core's com.huawei.hms.support.common.ActivityMgr: tracks the app's current
 * activity, the most recently created or resumed one that is neither finishing nor destroyed.
 * init(Context), called by the stand-ins' entry points (JosApps, HuaweiIdAuthManager,
 * AGConnectServicesConfig) with their caller's context, registers activity lifecycle callbacks on
 * the application, and takes an Activity it is given as the current one.
 */
package com.huawei.hms.support.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    private WeakReference<Application> application;
    /** Created and not yet destroyed activities, the most recently created or resumed last. */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Application app = null;
        if (context instanceof Activity) {
            app = ((Activity) context).getApplication();
            moveToTop((Activity) context);
        } else if (context instanceof Application) {
            app = (Application) context;
        } else if (context.getApplicationContext() instanceof Application) {
            app = (Application) context.getApplicationContext();
        }
        if (app != null && (application == null || application.get() != app)) {
            if (application != null && application.get() != null) {
                application.get().unregisterActivityLifecycleCallbacks(this);
            }
            app.registerActivityLifecycleCallbacks(this);
            application = new WeakReference<>(app);
        }
    }

    /** The current activity, or null when no live activity is known. */
    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity known = activities.get(i).get();
            if (known == null || known == activity) {
                activities.remove(i);
            }
        }
    }

    private void moveToTop(Activity activity) {
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
