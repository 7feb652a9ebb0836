/*
 * Builds the in-app purchase requests from the pay parameters and hands the service's answers to
 * the callbacks. A purchase names the channel's product (channelProductID, else productId) and
 * carries the U8 order ID as its developerPayload, so the purchase data that comes back says
 * which order it pays for. Priced purchases give the amount in yuan (price is in cents), in CNY.
 */
package com.huawei.android.hms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hms.bean.PayParams;
import com.huawei.android.hms.callback.PurchaseIntentResultCallback;
import com.huawei.android.hms.callback.QueryPurchasesCallback;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.support.api.client.Status;

import java.math.BigDecimal;

public class IapRequestHelper {
	private static final String TAG = "IapRequestHelper";
	private static final String CURRENCY = "CNY";
	private static final String COUNTRY = "CN";
	private static final String SDK_CHANNEL = "1";

	public static void createPurchaseIntentWithPrice(IapClient mClient, PayParams params,
			PurchaseIntentResultCallback callback, String serviceCatalog, int type) {
		PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
		req.setPriceType(type);
		req.setProductId(productId(params));
		req.setProductName(productName(params));
		// price is in cents: 600 becomes "6.00"
		req.setAmount(BigDecimal.valueOf(params.getPrice(), 2).toPlainString());
		req.setCurrency(CURRENCY);
		req.setCountry(COUNTRY);
		req.setSdkChannel(SDK_CHANNEL);
		req.setServiceCatalog(serviceCatalog);
		req.setDeveloperPayload(params.getOrderID());
		answer(mClient.createPurchaseIntentWithPrice(req), callback);
	}

	public static void createPurchaseIntent(IapClient mClient, PayParams params, int type,
			PurchaseIntentResultCallback callback) {
		PurchaseIntentReq req = new PurchaseIntentReq();
		req.setPriceType(type);
		req.setProductId(productId(params));
		req.setDeveloperPayload(params.getOrderID());
		answer(mClient.createPurchaseIntent(req), callback);
	}

	private static void answer(Task<PurchaseIntentResult> task, final PurchaseIntentResultCallback callback) {
		task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
			@Override
			public void onSuccess(PurchaseIntentResult result) {
				callback.onSuccess(result);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				callback.onFail(e);
			}
		});
	}

	/**
	 * Opens the status's resolution screen; its result comes back to the activity under
	 * requestCode. A status without a resolution is only logged.
	 */
	public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
		if (status.hasResolution()) {
			try {
				status.startResolutionForResult(activity, requestCode);
			} catch (IntentSender.SendIntentException e) {
				Log.e(TAG, "startResolutionForResult: " + e.getMessage());
			}
		} else {
			Log.e(TAG, "status has no resolution: " + status.getStatusCode());
		}
	}

	public static void obtainOwnedPurchases(IapClient mClient, int type, final QueryPurchasesCallback callback) {
		OwnedPurchasesReq req = new OwnedPurchasesReq();
		req.setPriceType(type);
		mClient.obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				callback.onSuccess(result);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				callback.onFail(e);
			}
		});
	}

	/**
	 * Consumes a delivered purchase so that it can be bought again. The outcome is only logged: a
	 * purchase whose consumption failed is still owned and is found by the next query.
	 */
	public static void consumeOwnedPurchase(IapClient mClient, final String purchaseToken) {
		ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
		req.setPurchaseToken(purchaseToken);
		mClient.consumeOwnedPurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
			@Override
			public void onSuccess(ConsumeOwnedPurchaseResult result) {
				Log.i(TAG, "consumeOwnedPurchase success: " + purchaseToken);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e(TAG, "consumeOwnedPurchase failed: " + e.getMessage());
			}
		});
	}

	private static String productId(PayParams params) {
		return !TextUtils.isEmpty(params.getChannelProductID()) ? params.getChannelProductID() : params.getProductId();
	}

	private static String productName(PayParams params) {
		return !TextUtils.isEmpty(params.getChannelProductName()) ? params.getChannelProductName() : params.getProductName();
	}
}
