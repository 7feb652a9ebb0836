/*
 * Exposes HMS Push Kit to the plugin layer. Creating it registers: the push token is fetched and
 * reported as result 30. unregisterPush deletes the token, startPush and stopPush turn the showing
 * of push messages on and off, and every tag is a topic that addTags subscribes and removeTags
 * unsubscribes. Accounts, aliases and scheduled notifications have no Push Kit counterpart: those
 * calls do nothing.
 */
package com.u8.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.u8.sdk.utils.Arrays;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HuaWeiPush implements IPush {
    private static final String TOKEN_SCOPE = "HCM";

    /**
     * Token calls block, so they run off the main thread, one after another on this worker: a
     * register followed by an unregister keeps that order.
     */
    private static final ExecutorService TOKEN_WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HuaWeiPush");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The account, alias and notification methods are left out.
     */
    private String[] supportedMethods = new String[]{
            "addTags", "removeTags", "registerPush", "unregisterPush", "startPush", "stopPush"
    };

    private Activity activity;
    private String appId;

    public HuaWeiPush(Activity activity) {
        this.activity = activity;
        this.appId = U8SDK.getInstance().getSDKParams().getString("HuaWei_AppID");
        registerPush();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    /**
     * An empty token means Push Kit issued none, so nothing is reported.
     */
    @Override
    public void registerPush() {
        TOKEN_WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, TOKEN_SCOPE);
                    if (!TextUtils.isEmpty(token)) {
                        U8SDK.getInstance().onResult(30, token);
                    }
                } catch (ApiException e) {
                    Log.e("HuaWeiPush", "getToken failed: " + e.getStatusCode());
                }
            }
        });
    }

    @Override
    public void unregisterPush() {
        TOKEN_WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(activity).deleteToken(appId, TOKEN_SCOPE);
                    Log.i("HuaWeiPush", "token deleted");
                } catch (ApiException e) {
                    Log.e("HuaWeiPush", "deleteToken failed: " + e.getStatusCode());
                }
            }
        });
    }

    @Override
    public void startPush() {
        logResult("turnOnPush", HmsMessaging.getInstance(activity).turnOnPush());
    }

    @Override
    public void stopPush() {
        logResult("turnOffPush", HmsMessaging.getInstance(activity).turnOffPush());
    }

    @Override
    public void addTags(String group) {
        logResult("subscribe " + group, HmsMessaging.getInstance(activity).subscribe(group));
    }

    @Override
    public void addTags(String group, Set<String> tags) {
        for (String tag : tags) {
            addTags(tag);
        }
    }

    @Override
    public void removeTags(String group) {
        logResult("unsubscribe " + group, HmsMessaging.getInstance(activity).unsubscribe(group));
    }

    @Override
    public void removeTags(String group, Set<String> tags) {
        for (String tag : tags) {
            removeTags(tag);
        }
    }

    @Override
    public void bindAccount(String userid) {

    }

    @Override
    public void appendAccount(String userid) {

    }

    @Override
    public void delAccount(String userid) {

    }

    @Override
    public void addAlias(String alias) {

    }

    @Override
    public void removeAlias(String alias) {

    }

    @Override
    public void scheduleNotification(String notify) {

    }

    private void logResult(final String call, Task<Void> task) {
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> result) {
                if (result.isSuccessful()) {
                    Log.i("HuaWeiPush", call + " succeeded");
                } else {
                    Log.e("HuaWeiPush", call + " failed: " + result.getException());
                }
            }
        });
    }
}
