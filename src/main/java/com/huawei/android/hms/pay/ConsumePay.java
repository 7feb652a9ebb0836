/*
 * Runs the purchase and delivery steps on top of IapRequestHelper. pay turns JSON into PayParams,
 * requests a priced purchase intent and opens the payment screen only after the returned data
 * passes a signature check against Key's public key. queryPurchases lists owned purchases and
 * posts each one, with its signature, to the gateway. When the gateway answers with code 0,
 * deliverProduct checks the signature again, delivers the product once per purchase token and then
 * consumes it.
 */
package com.huawei.android.hms.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hms.R;
import com.huawei.android.hms.bean.PayCallbackBean;
import com.huawei.android.hms.bean.PayParams;
import com.huawei.android.hms.callback.PurchaseIntentResultCallback;
import com.huawei.android.hms.callback.QueryPurchasesCallback;
import com.huawei.android.hms.common.Base64;
import com.huawei.android.hms.common.CipherUtil;
import com.huawei.android.hms.common.Constant;
import com.huawei.android.hms.common.DeliveryUtils;
import com.huawei.android.hms.common.ExceptionHandle;
import com.huawei.android.hms.common.IapRequestHelper;
import com.huawei.android.hms.common.Key;
import com.huawei.android.hms.common.Utils;
import com.huawei.android.hms.net.HttpUtils;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

import org.json.JSONException;

public class ConsumePay {
	public static ConsumePay consumePay;

	/**
	 * Lazily created singleton. The synchronized method keeps concurrent first calls from creating
	 * two instances.
	 */
	public static synchronized ConsumePay getInstance() {
		if (null == consumePay) {
			consumePay = new ConsumePay();
		}
		return consumePay;
	}

	private String TAG = "ConsumePay";
	public void pay(String payParams,String mServiceCatalog, final Activity activity, IapClient mClient) {
        Gson gson = new Gson();
        // Malformed JSON makes fromJson throw here, before any request is sent.
        PayParams params=gson.fromJson(payParams, PayParams.class);
		IapRequestHelper.createPurchaseIntentWithPrice(mClient, params,new PurchaseIntentResultCallback() {
			@Override
			public void onSuccess(PurchaseIntentResult result) {
				if (null != result) {
					Status status = result.getStatus();
					if (null != status) {
						// The payment screen opens only when the status carries a resolution and
						// both the payment data and its signature are non-empty. If any of these
						// is missing, nothing happens and nothing is logged.
						if (status.getResolution() != null
								&& !TextUtils.isEmpty(result.getPaymentSignature())
								&& !TextUtils.isEmpty(result.getPaymentData())) {

							if (!TextUtils.isEmpty(result.getPaymentSignature())
									&& !TextUtils.isEmpty(result.getPaymentData())) {
								// Only a passing check starts the payment screen, under
								// REQ_CODE_BUYWITHPRICE (4001), which the activity uses to
								// recognise the result. A failing check shows a message instead.
								boolean isSuccess = CipherUtil.doCheck(result.getPaymentData(),
										result.getPaymentSignature(), Key.getPublicKey());
								if (isSuccess) {
									IapRequestHelper.startResolutionForResult(activity,
											status,
											Constant.REQ_CODE_BUYWITHPRICE);
								} else {
									Utils.showMessage(activity,
											activity.getString(R.string.verify_signature_fail));
								}
							}
						}
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				Log.e(TAG, "createPurchaseIntentWithPrice, " + e.getMessage());
				int status = ExceptionHandle.handle(activity, e);
				if (status != 0) {
					switch (status) {
						default:
							break;
					}
				}
			}
		},mServiceCatalog,0);
	}
	/**
	 * Unlike pay, this does no signature check. Any non-null result opens its resolution under
	 * REQ_CODE_BUY (4002).
	 */
	public void managedGoodsPay(String payParams,final Activity activity, IapClient mClient) {
        Gson gson = new Gson();
        PayParams params=gson.fromJson(payParams, PayParams.class);
        IapRequestHelper.createPurchaseIntent(mClient, params,0, new PurchaseIntentResultCallback() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
				if (null == result) {
					Log.e(TAG, "result is null");
				} else {
					IapRequestHelper.startResolutionForResult(activity, result.getStatus(),
							Constant.REQ_CODE_BUY);
				}
            }

            @Override
            public void onFail(Exception e) {
				int returnCode = ExceptionHandle.handle(activity, e);
				if (returnCode != 0) {
					Log.i(TAG, "createPurchaseIntent, returnCode: " + returnCode);
					switch (returnCode) {
                        default:
			break;
                    }
                }
            }
        });
    }
	/**
	 * The response is parsed into PayCallbackBean and handed to objectCallback.
	 */
	public void payCallback(String params, HttpUtils.ObjectCallback<PayCallbackBean> objectCallback) {
		HttpUtils.doHttpRequest("POST", Constant.GATEWAY_HUAWEICALLBACK_URL, params, PayCallbackBean.class,objectCallback);
	}

	public void queryPurchases(final IapClient mClient, final Activity activity) {

		IapRequestHelper.obtainOwnedPurchases(mClient, 0, new QueryPurchasesCallback() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				if (null == result) {
					Log.e(TAG, "obtainOwnedPurchases result is null");
				} else {
					Log.i(TAG, "obtainOwnedPurchases, success");
					// A null data list means nothing is sent, and an empty list means the loop
					// runs zero times.
					if (result.getInAppPurchaseDataList() != null) {
						List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
						List<String> inAppSignature = result.getInAppSignature();
						Log.i(TAG, "inAppPurchaseDataList: " + inAppPurchaseDataList.toString());
						// Each purchase is matched with the signature at the same index in the
						// second list.
						for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
							final String inAppPurchaseData = inAppPurchaseDataList.get(i);
							final String inAppPurchaseDataSignature = inAppSignature.get(i);

							// Both values are Base64-encoded and each "+" becomes "%2B", so a form
							// decoder does not read it as a space. For example, "ab+c" is sent as
							// "ab%2Bc".
							payCallback(HttpUtils.toForm(Key.getVersionCode(),
									Base64.encode(inAppPurchaseData.getBytes()).replace("+", "%2B"),
									Base64.encode(inAppPurchaseDataSignature.getBytes()).replace("+", "%2B")), new HttpUtils.ObjectCallback<PayCallbackBean>() {
								@Override
								public void onSuccess(PayCallbackBean payCallbackBean) {
									// Delivery runs only when the bean is non-null and its code is
									// 0. Any other answer, or a request failure, leaves the
									// purchase unconsumed here.
									if(payCallbackBean!=null && payCallbackBean.getCode()==0){
										deliverProduct(activity, inAppPurchaseData, inAppPurchaseDataSignature);
									}
								}

								@Override
								public void onFailure(int code, Exception e) {

								}
							});
						}
					}
				}
			}

			@Override
			public void onFail(Exception e) {
				Log.e(TAG, "obtainOwnedPurchases, type=0, " + e.getMessage());

			}
		});
	}

	/**
	 * Builds its own client from the activity. If the data or the signature is empty, the method
	 * does nothing.
	 */
	public void deliverProduct(Activity activity, String inAppPurchaseDataStr, String inAppPurchaseDataSignature) {
		IapClient mClient = Iap.getIapClient(activity);
		if (!TextUtils.isEmpty(inAppPurchaseDataStr)
				&& !TextUtils.isEmpty(inAppPurchaseDataSignature)) {
			// Checks the signature locally again, even after the gateway has accepted the
			// purchase.
			boolean result = CipherUtil.doCheck(inAppPurchaseDataStr,
					inAppPurchaseDataSignature, Key.getPublicKey());
			// 判断支付结果成功与否状态成功与否
			String tmpProductId = "";
			if (result) {
				InAppPurchaseData inAppPurchaseDataBean = null;
				try {
					inAppPurchaseDataBean = new InAppPurchaseData(
							inAppPurchaseDataStr);
					// Only purchase state 0 is handled. Any other state is skipped without a log
					// entry.
					if (inAppPurchaseDataBean.getPurchaseState() == 0) {
						String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
						tmpProductId = inAppPurchaseDataBean.getProductId();
						// Checking by purchase token means a purchase that was delivered but is
						// still owned gets consumed without being delivered a second time.
						boolean isDelivered = DeliveryUtils.isDelivered(activity, purchaseToken);
						if (isDelivered) {
							IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
						} else {
							// 需要发货成功后，调用consumeOwnedPurchase，才能消耗
							boolean isSuccess = DeliveryUtils.deliverProduct(activity, tmpProductId, purchaseToken);
							// 发货成功之后，获取PurchaseToken消耗类型商品必传。
							if (isSuccess) {
								Log.i(TAG, "delivery success");
								// The purchase is consumed only after delivery succeeds. A failed
								// delivery leaves it owned, so a later query finds it again.
								IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
							} else {
								Log.e(TAG, tmpProductId + " delivery fail");
							}
						}
					}
				} catch (JSONException e) {
					// The InAppPurchaseData constructor throws when the data is not valid JSON.
					// The purchase is then logged and dropped.
					Log.e(TAG, "delivery:" + e.getMessage());
				}

			} else {
				Log.e(TAG, "delivery:" + activity.getString(R.string.verify_signature_fail));

			}
		}
	}

}
