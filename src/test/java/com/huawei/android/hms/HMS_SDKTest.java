/*
 * Robolectric tests of HMS_SDK on the example host that HmsHost starts, with U8SDK's reports
 * captured in got. One test drives sign-in, the authorization-code screen, activity results routed
 * through HuaWeiSDK, and sign-out. The other overrides isEnvReady so that it always fails, then
 * checks how pay reacts to two status codes.
 */
package com.huawei.android.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.hms.common.Constant;
import com.huawei.android.hms.common.Key;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.StandInIapActivity;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.StandInSignInActivity;
import com.u8.sdk.HuaWeiSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HMS_SDKTest extends HmsHost {
    // signInCode, even after signIn, starts the sign-in screen for a code under 1003,
    // whose answer (or none) is only logged; a failed 1002 reports 5; signOut signs out.
    @Test
    public void signInCodeFailedSignInAndSignOut() throws Exception {
        // Starts recording before anything signs in, so the final equality sees only what the
        // later activity results report.
        listen();
        HMS_SDK.getInstance().signIn(activity);
        // Removes the sign-in screen's start from the queue, so the next peek finds the screen
        // that signInCode starts.
        shadowOf(activity).getNextStartedActivityForResult();
        HMS_SDK.getInstance().signInCode(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        assertTrue(started.intent.getStringArrayListExtra(StandInSignInActivity.EXTRA_REQUESTED).contains("authorizationCode"));
        // Runs the host's pending work; afterwards the auth manager still holds a result, even
        // though the 1003 screen was never answered.
        host.settle();
        assertNotNull(HuaweiIdAuthManager.getAuthResult());
        // Both results go through HuaWeiSDK's onActivityResult; of the two, only the 1002 one adds
        // an entry to got.
        HuaWeiSDK.getInstance().onActivityResult(1003, Activity.RESULT_CANCELED, null);
        HuaWeiSDK.getInstance().onActivityResult(1002, Activity.RESULT_CANCELED, null);
        assertEquals("[onResult [5, error]]", got.toString());
        boolean[] signedOut = new boolean[1];
        // The success callback has already run when signOut returns here, which is why the
        // one-element array that the lambda writes to can be checked straight away.
        HMS_SDK.getInstance().signOut(v -> signedOut[0] = true, e -> fail(e.toString()));
        assertTrue(signedOut[0]);
        assertNull(HuaweiIdAuthManager.getAuthResult());
    }

    // Pay when the purchase environment is not ready: 60050 starts its resolution under
    // REQ_CODE_LOGIN, 60054 shows the region toast.
    @Test
    public void payWhenTheEnvironmentIsNotReady() {
        // A one-element array lets the anonymous override, which can only capture effectively
        // final locals, see each failure that is assigned after it is built.
        IapApiException[] failure = new IapApiException[1];
        HMS_SDK sdk = new HMS_SDK() {
            @Override
            public void isEnvReady(Activity a, OnSuccessListener<IsEnvReadyResult> ok, OnFailureListener failed) {
                failed.onFailure(failure[0]);
            }
        };
        sdk.init(activity, Key.getPublicKey(), Key.getVersionCode());
        failure[0] = new IapApiException(new Status(60050, "not signed in", new Intent(activity, StandInIapActivity.class)));
        sdk.pay("{}", "X6");
        assertEquals(Constant.REQ_CODE_LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // This status carries no intent; the check is on the toast text alone.
        failure[0] = new IapApiException(new Status(60054, null));
        sdk.pay("{}", "X6");
        assertEquals(activity.getString(R.string.not_supported_in_current_region), ShadowToast.getTextOfLatestToast());
    }
}
