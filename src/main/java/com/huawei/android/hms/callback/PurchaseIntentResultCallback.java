/*
 * Answer of IapRequestHelper.createPurchaseIntentWithPrice / createPurchaseIntent: the purchase
 * intent, or the failure (an IapApiException when the service refused).
 */
package com.huawei.android.hms.callback;

import com.huawei.hms.iap.entity.PurchaseIntentResult;

public interface PurchaseIntentResultCallback {
	void onSuccess(PurchaseIntentResult result);

	void onFail(Exception e);
}
