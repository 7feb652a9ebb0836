/*
 * Stand-in for HMS Core's in-app purchase screens, chosen by the Intent's iap.screen extra:
 * - "pay", the payment screen (a purchase intent's resolution): with no signing key (the default)
 *   it answers cancelled (returnCode 60000, RESULT_CANCELED). Only when a test has handed
 *   Iap.setTestSigningKey a key does it pay: returnCode 0, RESULT_OK and the signed
 *   InAppPurchaseData of a new owned purchase (purchaseState 0, developerPayload from the request).
 * - "signIn", the HUAWEI ID sign-in that resolves 60050: signs in with the account in
 *   stubs/standin.properties (hwid.openId), after which the IAP environment is ready (returnCode 0);
 *   with no account it answers cancelled (60000).
 * - "subscription", a subscription's screen: shows the product and closes (RESULT_OK).
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.iap.entity.OrderStatusCode;

import standin.StandInSettings;

public class StandInIapActivity extends Activity {
    public static final String EXTRA_SCREEN = "iap.screen";
    public static final String SCREEN_PAY = "pay";
    public static final String SCREEN_SIGN_IN = "signIn";
    public static final String SCREEN_SUBSCRIPTION = "subscription";
    public static final String EXTRA_PRODUCT_ID = "iap.productId";
    public static final String EXTRA_PRICE_TYPE = "iap.priceType";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "iap.developerPayload";
    /** The result's extras, as HMS names them. */
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_PURCHASE_SIGNATURE = "inAppPurchaseDataSignature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String screen = request.getStringExtra(EXTRA_SCREEN);
        Intent result = new Intent();
        if (SCREEN_SIGN_IN.equals(screen)) {
            if (TextUtils.isEmpty(StandInSettings.get("hwid.openId"))) {
                answer(RESULT_CANCELED, result, OrderStatusCode.ORDER_STATE_CANCEL);
            } else {
                IapClient.signedIn();
                answer(RESULT_OK, result, OrderStatusCode.ORDER_STATE_SUCCESS);
            }
        } else if (SCREEN_SUBSCRIPTION.equals(screen)) {
            String productId = request.getStringExtra(EXTRA_PRODUCT_ID);
            setTitle(productId);
            result.putExtra(EXTRA_PRODUCT_ID, productId);
            setResult(RESULT_OK, result);
            finish();
        } else if (Iap.signingKey() == null) {
            answer(RESULT_CANCELED, result, OrderStatusCode.ORDER_STATE_CANCEL);
        } else {
            String[] purchase = IapClient.purchase(this, request.getStringExtra(EXTRA_PRODUCT_ID),
                    request.getIntExtra(EXTRA_PRICE_TYPE, 0), request.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
            result.putExtra(EXTRA_PURCHASE_DATA, purchase[0]);
            result.putExtra(EXTRA_PURCHASE_SIGNATURE, purchase[1]);
            answer(RESULT_OK, result, OrderStatusCode.ORDER_STATE_SUCCESS);
        }
    }

    private void answer(int resultCode, Intent result, int returnCode) {
        result.putExtra(EXTRA_RETURN_CODE, returnCode);
        setResult(resultCode, result);
        finish();
    }
}
