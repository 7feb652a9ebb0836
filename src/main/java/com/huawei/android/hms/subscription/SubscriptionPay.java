/*
 * Opens the in-app purchase service's screen for one subscription (where the user sees and edits
 * it). A refusal by the service is explained to the user through ExceptionHandle.
 */
package com.huawei.android.hms.subscription;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.common.ExceptionHandle;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;

public class SubscriptionPay {
	private static final String TAG = "SubscriptionPay";
	private static SubscriptionPay instance;

	public static synchronized SubscriptionPay getInstance() {
		if (instance == null) {
			instance = new SubscriptionPay();
		}
		return instance;
	}

	/**
	 * appId (the app's AppGallery id) is only logged: the service knows the app already.
	 */
	public void showSubscription(String productId, final Activity activity, String appId) {
		Log.i(TAG, "showSubscription " + productId + " of app " + appId);
		StartIapActivityReq req = new StartIapActivityReq();
		req.setType(StartIapActivityReq.TYPE_SUBSCRIBE_EDIT_ACTIVITY);
		req.setSubscribeProductId(productId);
		Iap.getIapClient(activity).startIapActivity(req).addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {
			@Override
			public void onSuccess(StartIapActivityResult result) {
				result.startActivity(activity);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				ExceptionHandle.handle(activity, e);
			}
		});
	}
}
