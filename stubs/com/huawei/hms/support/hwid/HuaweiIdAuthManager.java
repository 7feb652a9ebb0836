/*
 * Stand-in for HMS Core's com.huawei.hms.support.hwid.HuaweiIdAuthManager: gives the sign-in
 * service, reads the sign-in screen's result back into an account, and keeps the last signed-in
 * account until sign-out.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.common.ActivityMgr;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;

public class HuaweiIdAuthManager {
    /** The status code of a sign-in that gave no account (cancelled, empty or missing result). */
    public static final int SIGN_IN_CANCELLED = 2012;

    private static AuthHuaweiId authResult;

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        ActivityMgr.INST.init(activity);
        ResourceLoaderUtil.setmContext(activity.getApplicationContext());
        return new HuaweiIdAuthService(activity, params);
    }

    /**
     * The account in the sign-in screen's result Intent as a succeeded task; a null Intent or one
     * without an account gives a failed task with an ApiException (SIGN_IN_CANCELLED).
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthHuaweiId> source = new TaskCompletionSource<>();
        String openId = data == null ? null : data.getStringExtra(StandInSignInActivity.EXTRA_OPEN_ID);
        if (TextUtils.isEmpty(openId)) {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign in cancelled")));
        } else {
            AuthHuaweiId account = new AuthHuaweiId(openId,
                    data.getStringExtra(StandInSignInActivity.EXTRA_DISPLAY_NAME),
                    data.getStringExtra(StandInSignInActivity.EXTRA_ACCESS_TOKEN),
                    data.getStringExtra(StandInSignInActivity.EXTRA_PHOTO_URL));
            synchronized (HuaweiIdAuthManager.class) {
                authResult = account;
            }
            source.setResult(account);
        }
        return source.getTask();
    }

    /** The last signed-in account, or null when none is signed in. */
    public static synchronized AuthHuaweiId getAuthResult() {
        return authResult;
    }

    /** Stand-in only: forgets the signed-in account (HuaweiIdAuthService's sign-out). */
    public static synchronized void clearAuthResult() {
        authResult = null;
    }
}
