/*
 * Stand-in for HMS Core's com.huawei.hms.support.hwid.service.HuaweiIdAuthService: the sign-in
 * service that HuaweiIdAuthManager.getService gives. getSignInIntent names the stand-in sign-in
 * screen (StandInSignInActivity) with the requested parts; cancelAuthorization and signOut forget
 * the signed-in account and succeed.
 */
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.StandInSignInActivity;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;

import java.util.ArrayList;

public class HuaweiIdAuthService {
    private final Activity activity;
    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Activity activity, HuaweiIdAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, StandInSignInActivity.class);
        intent.putStringArrayListExtra(StandInSignInActivity.EXTRA_REQUESTED,
                new ArrayList<>(params.getRequested()));
        return intent;
    }

    public Task<Void> cancelAuthorization() {
        return signOut();
    }

    public Task<Void> signOut() {
        HuaweiIdAuthManager.clearAuthResult();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
