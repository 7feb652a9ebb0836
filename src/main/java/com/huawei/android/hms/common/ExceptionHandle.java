/*
 * Tells the user what a failed in-app purchase call means and gives its return code back to the
 * caller (0 when the failure is not an IapApiException). When the user must sign in with a HUAWEI
 * ID first (60050), it starts the sign-in resolution under Constant.REQ_CODE_LOGIN instead; that
 * result reaches HuaWeiSDK.onActivityResult, which resends the payment once signed in.
 */
package com.huawei.android.hms.common;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.R;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.support.api.client.Status;

public class ExceptionHandle {
	private static final String TAG = "ExceptionHandle";

	public static int handle(Activity activity, Exception e) {
		if (!(e instanceof IapApiException)) {
			Log.e(TAG, "not an IAP failure: " + e);
			return 0;
		}
		IapApiException iapApiException = (IapApiException) e;
		int returnCode = iapApiException.getStatusCode();
		Log.i(TAG, "returnCode: " + returnCode);
		switch (returnCode) {
			case OrderStatusCode.ORDER_STATE_CANCEL:
				Utils.showMessage(activity, "The order was cancelled.");
				break;
			case OrderStatusCode.ORDER_STATE_PARAM_ERROR:
				Utils.showMessage(activity, "The order's parameters are not valid.");
				break;
			case OrderStatusCode.ORDER_HWID_NOT_LOGIN:
				Status status = iapApiException.getStatus();
				if (status.hasResolution()) {
					IapRequestHelper.startResolutionForResult(activity, status, Constant.REQ_CODE_LOGIN);
				} else {
					Utils.showMessage(activity, "Please sign in with your HUAWEI ID first.");
				}
				break;
			case OrderStatusCode.ORDER_PRODUCT_OWNED:
				Utils.showMessage(activity, "You already own this product.");
				break;
			case OrderStatusCode.ORDER_PRODUCT_NOT_OWNED:
				Utils.showMessage(activity, "You do not own this product.");
				break;
			case OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED:
				Utils.showMessage(activity, activity.getString(R.string.not_supported_in_current_region));
				break;
			default:
				Utils.showMessage(activity, "The purchase failed (" + returnCode + ").");
				break;
		}
		return returnCode;
	}
}
