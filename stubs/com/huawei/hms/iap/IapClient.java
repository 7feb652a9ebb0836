/*
 * Stand-in for HMS Core's com.huawei.hms.iap.IapClient: the in-app purchase service. It answers
 * from stubs/standin.properties (iap.*) and keeps this process's owned purchases (paid, not yet
 * consumed) in memory. While the environment is not ready (iap.envReturnCode other than 0, until
 * the stand-in's sign-in screen has signed in) every call fails with that code.
 * It holds no signing key: payment data goes out with only its SHA-256 digest where the signature
 * belongs, which no public key verifies, and its payment screen (StandInIapActivity) answers
 * cancelled. Only a test may hand it a private key (Iap.setTestSigningKey); then it signs with
 * SHA256withRSA and its payment screen pays.
 */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInSettings;

public class IapClient {
    private static final AtomicLong ORDERS = new AtomicLong();
    /** The environment's return code; read from the settings on first use. */
    private static Integer envReturnCode;
    private static final List<OwnedPurchase> owned = new ArrayList<>();

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        TaskCompletionSource<IsEnvReadyResult> source = new TaskCompletionSource<>();
        if (!failIfNotReady(source)) {
            source.setResult(new IsEnvReadyResult());
        }
        return source.getTask();
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        JSONObject paymentData = new JSONObject();
        try {
            paymentData.put("productId", req.getProductId());
            paymentData.put("productName", req.getProductName());
            paymentData.put("priceType", req.getPriceType());
            paymentData.put("amount", req.getAmount());
            paymentData.put("currency", req.getCurrency());
            paymentData.put("country", req.getCountry());
            paymentData.put("sdkChannel", req.getSdkChannel());
            paymentData.put("serviceCatalog", req.getServiceCatalog());
            paymentData.put("developerPayload", req.getDeveloperPayload());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return purchaseIntent(req.getProductId(), req.getPriceType(), req.getDeveloperPayload(), paymentData);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        JSONObject paymentData = new JSONObject();
        try {
            paymentData.put("productId", req.getProductId());
            paymentData.put("priceType", req.getPriceType());
            paymentData.put("developerPayload", req.getDeveloperPayload());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return purchaseIntent(req.getProductId(), req.getPriceType(), req.getDeveloperPayload(), paymentData);
    }

    /**
     * A purchase intent whose resolution is the stand-in's payment screen for the product; it
     * fails when the environment is not ready or the product is already owned.
     */
    private Task<PurchaseIntentResult> purchaseIntent(String productId, int priceType, String developerPayload,
            JSONObject paymentData) {
        TaskCompletionSource<PurchaseIntentResult> source = new TaskCompletionSource<>();
        if (failIfNotReady(source)) {
            return source.getTask();
        }
        if (isOwned(productId)) {
            source.setException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_OWNED,
                    "product already owned: " + productId)));
        } else {
            Intent screen = new Intent(context, StandInIapActivity.class);
            screen.putExtra(StandInIapActivity.EXTRA_SCREEN, StandInIapActivity.SCREEN_PAY);
            screen.putExtra(StandInIapActivity.EXTRA_PRODUCT_ID, productId);
            screen.putExtra(StandInIapActivity.EXTRA_PRICE_TYPE, priceType);
            screen.putExtra(StandInIapActivity.EXTRA_DEVELOPER_PAYLOAD, developerPayload);
            String data = paymentData.toString();
            source.setResult(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "success", screen),
                    data, sign(data)));
        }
        return source.getTask();
    }

    /** The owned purchases of the requested price type, with their signatures. */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        TaskCompletionSource<OwnedPurchasesResult> source = new TaskCompletionSource<>();
        if (failIfNotReady(source)) {
            return source.getTask();
        }
        List<String> dataList = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            for (OwnedPurchase purchase : owned) {
                if (purchase.priceType == req.getPriceType()) {
                    dataList.add(purchase.data);
                    signatures.add(purchase.signature);
                }
            }
        }
        source.setResult(new OwnedPurchasesResult(dataList, signatures));
        return source.getTask();
    }

    /** Removes the owned purchase with the token; fails with ORDER_PRODUCT_NOT_OWNED when there is none. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        TaskCompletionSource<ConsumeOwnedPurchaseResult> source = new TaskCompletionSource<>();
        if (failIfNotReady(source)) {
            return source.getTask();
        }
        boolean removed = false;
        synchronized (IapClient.class) {
            for (Iterator<OwnedPurchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().token.equals(req.getPurchaseToken())) {
                    it.remove();
                    removed = true;
                    break;
                }
            }
        }
        if (removed) {
            source.setResult(new ConsumeOwnedPurchaseResult());
        } else {
            source.setException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED,
                    "no owned purchase with this token")));
        }
        return source.getTask();
    }

    /** Opens a subscription's screen (StartIapActivityReq.TYPE_SUBSCRIBE_EDIT_ACTIVITY). */
    public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        TaskCompletionSource<StartIapActivityResult> source = new TaskCompletionSource<>();
        if (!failIfNotReady(source)) {
            Intent screen = new Intent(context, StandInIapActivity.class);
            screen.putExtra(StandInIapActivity.EXTRA_SCREEN, StandInIapActivity.SCREEN_SUBSCRIPTION);
            screen.putExtra(StandInIapActivity.EXTRA_PRODUCT_ID, req.getSubscribeProductId());
            source.setResult(new StartIapActivityResult(screen));
        }
        return source.getTask();
    }

    /** Reads the payment screen's result; a result without a return code reads as ORDER_STATE_FAILED. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
        }
        return new PurchaseResultInfo(
                data.getIntExtra(StandInIapActivity.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra(StandInIapActivity.EXTRA_PURCHASE_DATA),
                data.getStringExtra(StandInIapActivity.EXTRA_PURCHASE_SIGNATURE));
    }

    /**
     * While the environment is not ready, fails source with the failure every call gives then, and
     * returns true: 60050 comes with the stand-in's sign-in screen as its resolution.
     */
    private boolean failIfNotReady(TaskCompletionSource<?> source) {
        int code = envReturnCode();
        if (code == OrderStatusCode.ORDER_STATE_SUCCESS) {
            return false;
        }
        if (code == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
            Intent signIn = new Intent(context, StandInIapActivity.class);
            signIn.putExtra(StandInIapActivity.EXTRA_SCREEN, StandInIapActivity.SCREEN_SIGN_IN);
            source.setException(new IapApiException(new Status(code, "HUAWEI ID not signed in", signIn)));
        } else {
            source.setException(new IapApiException(new Status(code, "in-app purchase environment not ready")));
        }
        return true;
    }

    private static synchronized int envReturnCode() {
        if (envReturnCode == null) {
            String value = StandInSettings.get("iap.envReturnCode");
            try {
                envReturnCode = TextUtils.isEmpty(value) ? OrderStatusCode.ORDER_STATE_SUCCESS : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                envReturnCode = OrderStatusCode.ORDER_STATE_FAILED;
            }
        }
        return envReturnCode;
    }

    /** The stand-in's sign-in screen signed in: the environment is ready from now on. */
    static synchronized void signedIn() {
        envReturnCode = OrderStatusCode.ORDER_STATE_SUCCESS;
    }

    private static synchronized boolean isOwned(String productId) {
        for (OwnedPurchase purchase : owned) {
            if (purchase.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records a paid purchase (state 0, a fresh token and order id) and returns its
     * InAppPurchaseData JSON and signature. The payment screen calls it only when a key is set.
     */
    static String[] purchase(Context context, String productId, int priceType, String developerPayload) {
        String token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", System.currentTimeMillis() + "." + ORDERS.incrementAndGet());
            data.put("packageName", context.getPackageName());
            data.put("productId", productId);
            data.put("kind", priceType);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("developerPayload", developerPayload);
            data.put("purchaseToken", token);
            String purchaseType = StandInSettings.get("iap.purchaseType");
            if (!TextUtils.isEmpty(purchaseType)) {
                data.put("purchaseType", Integer.parseInt(purchaseType.trim()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String json = data.toString();
        String signature = sign(json);
        synchronized (IapClient.class) {
            owned.add(new OwnedPurchase(productId, priceType, token, json, signature));
        }
        return new String[]{json, signature};
    }

    /**
     * SHA256withRSA over the text with the test's key, base64; without a key only the text's
     * SHA-256 digest, base64, which is no signature.
     */
    static String sign(String text) {
        PrivateKey key = Iap.signingKey();
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            if (key == null) {
                return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes));
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(bytes);
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class OwnedPurchase {
        final String productId;
        final int priceType;
        final String token;
        final String data;
        final String signature;

        OwnedPurchase(String productId, int priceType, String token, String data, String signature) {
            this.productId = productId;
            this.priceType = priceType;
            this.token = token;
            this.data = data;
            this.signature = signature;
        }
    }
}
