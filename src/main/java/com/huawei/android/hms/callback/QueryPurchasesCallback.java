/*
 * Answer of IapRequestHelper.obtainOwnedPurchases: the owned purchases, or the failure (an
 * IapApiException when the service refused).
 */
package com.huawei.android.hms.callback;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;

public interface QueryPurchasesCallback {
	void onSuccess(OwnedPurchasesResult result);

	void onFail(Exception e);
}
