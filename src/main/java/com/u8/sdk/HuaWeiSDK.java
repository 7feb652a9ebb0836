/*
 * Wraps HMS login, payment, subscription and update checks behind a lazily created singleton that
 * HuaWeiUser and HuaWeiPay share. initSDK must run first: it reads the channel parameters,
 * registers this object as the activity callback, takes the activity from U8SDK, initialises
 * HMS_SDK and reports success before checking for updates. Login and payment start HMS flows whose
 * answers come back through onActivityResult, which dispatches on request code to report the
 * login, verify and confirm purchases, or reissue a payment. payInfo and purchaseTypes carry state
 * from the call that starts a flow to the callback that finishes it.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.hms.HMS_SDK;
import com.huawei.android.hms.bean.PayCallbackBean;
import com.huawei.android.hms.common.Base64;
import com.huawei.android.hms.common.CipherUtil;
import com.huawei.android.hms.common.Constant;
import com.huawei.android.hms.common.Key;
import com.huawei.android.hms.net.HttpUtils;
import com.huawei.android.hms.pay.ConsumePay;
import com.huawei.android.hms.subscription.SubscriptionPay;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.sg.calnovan.SGJsonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiSDK extends ActivityCallbackAdapter
{
	/**
	 * These are read from SDKParams in parseSDKParams. serviceCatalog goes with every HMS pay
	 * call, and appId is passed to subscriptions.
	 */
	private String serviceCatalog;
	private String companyName;
	private String publicKey;
	private String appId;

	/**
	 * Shared through getInstance, so the user and pay plugins see the same activity, payInfo and
	 * purchaseTypes.
	 */
	private static HuaWeiSDK instance = null;
	private Activity activity;
	/**
	 * Holds the last pay request JSON, so that the 2001/4005 branch of onActivityResult can resend
	 * the same payment.
	 */
	private String payInfo; //支付信息
	/**
	 * Maps a product id to the purchase type seen in a confirmed purchase, or to -1 when the
	 * purchase data had none. It is filled only after the server callback succeeds.
	 */
	private Map<String, Integer> purchaseTypes;


	//弹出的窗口是否为强制选择
	private boolean mustBtnOne;
	
	private HuaWeiSDK(){
		purchaseTypes = new HashMap<>();
	}
	
	public static HuaWeiSDK getInstance(){
		if(instance == null){
			instance = new HuaWeiSDK();
		}
		return instance;
	}

	private void parseSDKParams(SDKParams params){
		this.serviceCatalog = params.getString("HuaWei_ServiceCatalog");
		this.companyName = params.getString("HuaWei_CompanyName");
		// Only the exact string "true" enables the forced choice; a missing key, "TRUE" or any
		// other value gives false.
		if (params.getString("HuaWei_MustBtnOne") != null && params.getString("HuaWei_MustBtnOne").equals("true")) {
			this.mustBtnOne = true;
		}else {
			this.mustBtnOne = false;
		}
		Log.i("HuaWeiSDK","parseSDKParams: "+ params.getString("HuaWei_MustBtnOne"));
		this.publicKey = params.getString("HuaWei_PublicKey");
		this.appId = params.getString("HuaWei_AppID");
	}

	public void initSDK(SDKParams sdkParams){
		this.parseSDKParams(sdkParams);
		initHMS();
	}

	/**
	 * The order matters: the activity must be set before HMS_SDK.init and checkUpdate use it.
	 * Success is reported before the update check answers.
	 */
	private void initHMS(){
		U8SDK.getInstance().setActivityCallback(this);
		activity = U8SDK.getInstance().getContext();
		HMS_SDK.getInstance().init(activity, publicKey,U8SDK.getInstance().getSDKVersionCode());
		U8SDK.getInstance().onResult(1, "init success");
		checkUpdate();
	}
	//检查更新
	private void checkUpdate() {
		// The update check is asynchronous. A dialog opens only when the intent carries
		// ApkUpgradeInfo under updatesdk_update_info, and mustBtnOne decides whether that dialog
		// is forced. Store and market errors are ignored.
		final AppUpdateClient client = JosApps.getAppUpdateClient(activity);
		client.checkAppUpdate(activity, new CheckUpdateCallBack() {
			@Override
			public void onUpdateInfo(Intent intent) {
				if (intent != null) {
					Log.i("HuaWeiSDK", "status ------:" +intent.getIntExtra("status",200));
					Log.i("HuaWeiSDK", "onUpdateInfo: " + intent.getStringExtra("failreason"));
					Serializable info = intent.getSerializableExtra("updatesdk_update_info");
					if (info instanceof ApkUpgradeInfo) {
						Log.i("HuaWeiSDK", "mMustBtnOne: " + mustBtnOne);
						client.showUpdateDialog(activity, (ApkUpgradeInfo) info,mustBtnOne);
					}
				}
			}

			@Override
			public void onMarketInstallInfo(Intent intent) {

			}

			@Override
			public void onMarketStoreError(int i) {

			}

			@Override
			public void onUpdateStoreError(int i) {

			}
		});
	}


	/**
	 * The login is reported to U8SDK only from the 1002 branch of onActivityResult, never from
	 * here.
	 */
	public void login(){
		HMS_SDK.getInstance().signIn(activity);
	}

	/**
	 * Both outcomes arrive asynchronously: success calls U8SDK.onLogout, and failure reports
	 * result 9.
	 */
	public void logout() {
		OnSuccessListener<Void> onSignOutSuccessListener = new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void v) {
				U8SDK.getInstance().onLogout();
				Log.i("HuaWeiSDK", "signOut Success");
			}
		};
		OnFailureListener onFailureListener = new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				U8SDK.getInstance().onResult(9, "logouted");
				Log.i("HuaWeiSDK", "signOut fail");
			}
		};
		HMS_SDK.getInstance().signOut(onSignOutSuccessListener, onFailureListener);
	}
	/**
	 * Flattens the top-level keys of the JSON object into strings, with "" as the fallback value.
	 * If createJSONObject yields null, the result is an empty map, never null.
	 */
	public Map<String,String> loginResultToMap(String loginResult){
		JSONObject jsonObject = SGJsonUtil.createJSONObject(loginResult);
		Map<String,String> ret = new HashMap<String, String>();
		if(jsonObject != null){
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ret.put(key, SGJsonUtil.getJSONObjectString(jsonObject, key, ""));
			}
		}
		return ret;
	}
    /**
     * payInfo is stored before the HMS call so that a later 2001/4005 result can reissue exactly
     * this request.
     */
    public void pay(PayParams payParams) {
		payInfo = buildPayInfo(payParams);
        Log.i("HuaWeiSDK","pay ----" + payInfo);
        HMS_SDK.getInstance().pay(payInfo,serviceCatalog);
	}

	public void showSubscription(String productId) {
		SubscriptionPay.getInstance().showSubscription(productId, activity, appId);
	}

	/**
	 * Serializes every PayParams field under fixed key names. If a put throws, the fields added
	 * before it are still returned.
	 */
	private String buildPayInfo(PayParams payParams){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("productId", payParams.getProductId());
			jObj.put("productName",payParams.getProductName());
			jObj.put("productDesc", payParams.getProductDesc());
			jObj.put("price", payParams.getPrice());
			jObj.put("ratio", payParams.getRatio());
			jObj.put("buyNum",payParams.getBuyNum());
			jObj.put("coinNum", payParams.getCoinNum());
			jObj.put("serverId",payParams.getServerId());
			jObj.put("serverName", payParams.getServerName());
			jObj.put("roleId",payParams.getRoleId());
			jObj.put("roleName", payParams.getRoleName());
			jObj.put("roleLevel", payParams.getRoleLevel());
			jObj.put("payNotifyUrl", payParams.getPayNotifyUrl());
			jObj.put("vip", payParams.getVip());
			jObj.put("orderID", payParams.getOrderID());
			jObj.put("extension", payParams.getExtension());
			jObj.put("extensionIAP", payParams.getExtensionIAP());
			jObj.put("channelProductID", payParams.getChannelProductID());
			jObj.put("channelProductName", payParams.getChannelProductName());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success, 1002 builds the login JSON with an empty ts, openId as playerId, the access
		// token and the display name. It reports that JSON with the token, then queries purchases.
		// On failure it logs the status code and reports result 5.
		if (requestCode == Constant.REQUEST_SIGN_IN_LOGIN) {
			Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
			if (authHuaweiIdTask.isSuccessful()) {
				AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
				Log.i("HuaWeiSDK", huaweiAccount.toString());
				JSONObject loginJson = new JSONObject();
				try {
					loginJson.put("ts", "");
					loginJson.put("playerId", String.valueOf(huaweiAccount.getOpenId()));
					loginJson.put("accessToken", String.valueOf(huaweiAccount.getAccessToken()));
					loginJson.put("nickName", String.valueOf(huaweiAccount.getDisplayName()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String loginstr = loginJson.toString();
				U8SDK.getInstance().onLoginResult(loginstr, huaweiAccount.getAccessToken());
				HMS_SDK.getInstance().queryPurchases();
			} else {
				Log.i("HuaWeiSDK", "signIn failed: " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
                U8SDK.getInstance().onResult(5,"error");
			}
		}
		// 1003 only logs the outcome; nothing is reported to U8SDK.
		if (requestCode == Constant.REQUEST_SIGN_IN_LOGIN_CODE) {
			Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
			if (authHuaweiIdTask.isSuccessful()) {
				Log.i("HuaWeiSDK", "signIn get code success.");
			} else {
				Log.i("HuaWeiSDK", "signIn get code failed: " + ((ApiException) authHuaweiIdTask.getException()).getStatusCode());
			}
		}
		// 4001 and 4002 share purchase handling. A null intent is only logged, so the caller hears
		// nothing.
		if (requestCode == Constant.REQ_CODE_BUY || requestCode == Constant.REQ_CODE_BUYWITHPRICE) {
			if (data == null) {
				Log.e("HuaWeiSDK", "data is null");
			} else {
				PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
				switch (purchaseResultInfo.getReturnCode()) {
					// -1 falls through to the 60051 case, so both report result 11 with the same
					// message.
					case OrderStatusCode.ORDER_STATE_FAILED:
					case OrderStatusCode.ORDER_PRODUCT_OWNED:
                        U8SDK.getInstance().onResult(11,"retCode=60051");
						break;
					case OrderStatusCode.ORDER_STATE_SUCCESS:
						Log.i("HuaWeiSDK","InAppPurchaseData "+purchaseResultInfo.getInAppPurchaseData());
						Log.i("HuaWeiSDK","InAppDataSignature "+purchaseResultInfo.getInAppDataSignature());
						// Code 0 goes on only if the signature over the purchase data verifies and
						// purchaseState is 0; otherwise nothing is reported.
						if (CipherUtil.doCheck(purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature(), Key.getPublicKey())) {
							try {
								InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(purchaseResultInfo.getInAppPurchaseData());
								int purchaseState = inAppPurchaseDataBean.getPurchaseState();
								if (purchaseState == 0) {
									String inappPurchaseData = purchaseResultInfo.getInAppPurchaseData();
									String signature = purchaseResultInfo.getInAppDataSignature();
									// Both strings are Base64-encoded, and each '+' becomes %2B so
									// that form decoding does not turn it into a space; for
									// example, "a+b" is sent as "a%2Bb".
									String data_base64 = Base64.encode(inappPurchaseData.getBytes());
									String sign_base64 = Base64.encode(signature.getBytes());
									data_base64 = data_base64.replace("+", "%2B");
									sign_base64 = sign_base64.replace("+", "%2B");
									final String encodedForm = HttpUtils.toForm(U8SDK.getInstance().getSDKVersionCode(),
											data_base64, sign_base64);
									// The server reply is asynchronous. On a non-null reply the
									// purchase type is recorded first; only code 0 then delivers
									// the product and reports result 10 with the product id.
									// Failures are only logged.
									HMS_SDK.getInstance().paycallback(encodedForm, new HttpUtils.ObjectCallback<PayCallbackBean>() {
										@Override
										public void onSuccess(PayCallbackBean obj) {
											if (obj != null) {
												// Tests the raw JSON text for the key name; when the
												// key is absent, -1 is stored for the product.
												if (purchaseResultInfo.getInAppPurchaseData().contains("purchaseType")) {
													purchaseTypes.put(inAppPurchaseDataBean.getProductId(), inAppPurchaseDataBean.getPurchaseType());
												}else {
													purchaseTypes.put(inAppPurchaseDataBean.getProductId(), -1);
												}
												Log.d("HuaWeiSDK", "payCallbackBean: --------" + obj.toString());
												if (obj.getCode() == 0) {
													ConsumePay.getInstance().deliverProduct(activity, purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
													U8SDK.getInstance().onResult(10, inAppPurchaseDataBean.getProductId());
												}
											}
										}
										@Override
										public void onFailure(int rtnCode, Exception error) {
											Log.d("HuaWeiSDK", rtnCode + "----------error" + error.toString());
										}
									});
								}
							} catch (JSONException e) {
								Log.e("HuaWeiSDK", "delivery:" + e.getMessage());
							}
						}
						break;
					// 60000 reports result 33; any other code is ignored.
					case OrderStatusCode.ORDER_STATE_CANCEL:
						U8SDK.getInstance().onResult(33,"");
						break;
					default:
					    break;
				}
			}

		}
		// 2001 and 4005 prefer the returnCode extra (default -1) over the parsed code whenever the
		// intent is non-null. A code of 0 resends the stored payInfo; anything else reports result
		// 33.
		if (requestCode == Constant.REQ_CODE_LOGIN || requestCode == Constant.REQ_CODE_BUYWITHPRICE_CONTINUE) {
			int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
			if (data != null) {
				returnCode = data.getIntExtra("returnCode", -1);
                Log.e("HuaWeiSDK", returnCode + "-------");
			}
			if(returnCode == 0){
				HMS_SDK.getInstance().pay(payInfo,serviceCatalog);
			}else {
				U8SDK.getInstance().onResult(33,"");
				Log.e("HuaWeiSDK","用户取消");
			}
		}

	}

	public void deliverProduct(String data) {
		HMS_SDK.getInstance().deliverProduct(data);
	}

	/**
	 * Returns the type recorded by the payment callback; a product not confirmed in this process
	 * gives -1, as a confirmed one without a type does.
	 */
	public int purchaseType(String data) {
    	return purchaseTypes.containsKey(data) ? purchaseTypes.get(data) : -1;
	}

	/**
	 * Releases the update SDK callback after the adapter's own teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        UpdateSdkAPI.releaseCallBack();
	}
}
