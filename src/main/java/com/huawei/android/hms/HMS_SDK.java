/*
 * A single shared facade over the HMS account and in-app purchase services. init must run first:
 * it stores the activity, writes the version code and public key into Key's static fields and
 * creates the IapClient. pay, queryPurchases and paycallback rely on that state and hand the real
 * work to the ConsumePay singleton. signIn and signInCode only launch the sign-in screen, so their
 * results come back through the activity's onActivityResult under the request codes in Constant.
 * signOut depends on the auth service that one of the sign-in methods created.
 */
package com.huawei.android.hms;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hms.bean.PayCallbackBean;
import com.huawei.android.hms.common.Constant;
import com.huawei.android.hms.common.Key;
import com.huawei.android.hms.net.HttpUtils;
import com.huawei.android.hms.pay.ConsumePay;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;

//华为游戏
public class HMS_SDK {
    private String continuationToken = null;
    List<String> billList = new ArrayList<String>();
    public static HMS_SDK hms_sdk;
    /**
     * Set by init and used in pay's callbacks for the resolution screen and the toast. It is also
     * passed on to ConsumePay, so it stays null until init runs.
     */
    private Activity activity;
    private HuaweiIdAuthParams mAuthParam;
    private HuaweiIdAuthService mAuthManager;
    /**
     * Created in init from the activity. pay and queryPurchases pass it to ConsumePay, so calling
     * them before init passes null.
     */
    private IapClient mClient;

    /**
     * Creates the instance on the first call. Because the method is synchronized, concurrent first
     * calls still produce only one instance.
     */
    public static synchronized HMS_SDK getInstance() {
        if (null == hms_sdk) {
            hms_sdk = new HMS_SDK();
        }
        return hms_sdk;
    }

    private String TAG = "HMS_SDK";

    /**
     * Key's fields are static, so these values apply to the whole process. ConsumePay reads them
     * later when it checks signatures and builds the callback form.
     */
    public void init(Activity activity, String publicKey, String versionCode) {
        this.activity = activity;
        Key.setVersionCode(versionCode);
        Key.setPublicKey(publicKey);
        mClient = Iap.getIapClient(activity);
    }

    /**
     * Builds the service from the given activity and params on each call, so signIn and signInCode
     * each ask for their own parts; signOut uses the one built last.
     */
    public HuaweiIdAuthService getAuthManager(Activity activity, HuaweiIdAuthParams authParams) {
        mAuthManager = HuaweiIdAuthManager.getService(activity, authParams);
        return mAuthManager;
    }

    /**
     * Asks for an ID token and an access token. The result arrives in the activity's
     * onActivityResult with request code REQUEST_SIGN_IN_LOGIN (1002).
     */
    public void signIn(Activity activity) {
        mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams();
        getAuthManager(activity, mAuthParam);
        activity.startActivityForResult(mAuthManager.getSignInIntent(), Constant.REQUEST_SIGN_IN_LOGIN);
    }

    /**
     * Asks for the profile and an authorization code. The result comes back under
     * REQUEST_SIGN_IN_LOGIN_CODE (1003), so the activity can tell it apart from signIn.
     */
    public void signInCode(Activity activity) {
        mAuthParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setProfile()
                .setAuthorizationCode()
                .createParams();
        getAuthManager(activity, mAuthParam);
        activity.startActivityForResult(mAuthManager.getSignInIntent(), Constant.REQUEST_SIGN_IN_LOGIN_CODE);
    }

    /**
     * Needs mAuthManager to have been set by an earlier sign-in. Sign-out is attempted only after
     * the authorization is cancelled. If cancellation fails, its status code is logged and the
     * failure listener gets the exception.
     */
    public void signOut(final OnSuccessListener<Void> signOut_success, final OnFailureListener signOut_fail) {
        // Canceling authorization
        mAuthManager.cancelAuthorization().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Sign out.
                    Task<Void> signOutTask = mAuthManager.signOut();
                    signOutTask.addOnSuccessListener(signOut_success)
                            .addOnFailureListener(signOut_fail);
                    // Logged when the sign-out task is started, before it has finished.
                    Log.i(TAG, "onSuccess: ");
                } else {
                    Exception exception = task.getException();
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        Log.i(TAG, "onFailure: " + statusCode);
                    }
                    signOut_fail.onFailure(exception);
                }
            }
        });

    }

    /**
     * Builds a new client from the given activity instead of using mClient. The caller's listeners
     * receive the result directly.
     */
    public void isEnvReady(Activity activity, OnSuccessListener<IsEnvReadyResult> onSuccessListener, OnFailureListener onFailureListener) {
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    public void gateway() {

    }

    /**
     * payparams is a JSON string that ConsumePay turns into PayParams. The purchase request is
     * sent only after the environment check succeeds.
     */
    public void pay(final String payparams, final String mServiceCatalog) {
        isEnvReady(activity, new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                ConsumePay.getInstance().pay(payparams, mServiceCatalog, activity, mClient);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures that are not IapApiException are ignored. Of the status codes, only
                // 60050 and 60054 are acted on, and every other code is dropped silently.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        if (status.hasResolution()) {
                            try {
                                // Hands control to the resolution screen. Its result reaches the
                                // activity's onActivityResult with request code Constant.REQ_CODE_LOGIN.
                                status.startResolutionForResult(activity, Constant.REQ_CODE_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        // Tells the user, as a short toast, that the service is not supported in
                        // the current region.
                        Toast.makeText(activity, activity.getString(R.string.not_supported_in_current_region), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Uses the client and activity stored by init.
     */
    public void queryPurchases() {
        ConsumePay.getInstance().queryPurchases(mClient, activity);
    }

    public void deliverProduct(String orderid) {
    }

    /**
     * params must already be an encoded form body, such as the one queryPurchases builds.
     */
    public void paycallback(String params, HttpUtils.ObjectCallback<PayCallbackBean> objectCallback) {
        ConsumePay.getInstance().payCallback(params, objectCallback);
    }

}
