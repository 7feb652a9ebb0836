/*
 * Test support, not a test: starts the example host, records what U8SDK reports (listen), sets
 * the purchase stand-in to paid with the test's own key pair (paid), and makes a game-server order
 * (order) and owned purchases (buy). @After makes the stand-in unpaid and consumes what is owned.
 */
package com.huawei.android.hms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.android.hms.common.IapRequestHelper;
import com.huawei.android.hms.common.Key;
import com.huawei.android.hms.pay.ConsumePay;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.StandInIapActivity;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.sg.calnovan.example.ExampleHost;
import com.sg.calnovan.example.HostActivity;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.U8SDK;

import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public abstract class HmsHost {
    private static KeyPair keys;
    protected ExampleHost host;
    protected HostActivity activity;
    /** What U8SDK reported after listen(): "onResult [10, p]", "onLoginResult [json, token]" ... */
    protected final List<String> got = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        host = new ExampleHost();
        activity = host.start();
        HostActivity.lines.clear();
    }

    @After
    public void unpaid() throws Exception {
        Iap.setTestSigningKey(null);
        Key.setPublicKey(U8SDK.getInstance().getSDKParams().getString("HuaWei_PublicKey"));
        for (String data : owned()) {
            IapRequestHelper.consumeOwnedPurchase(Iap.getIapClient(activity), token(data));
        }
    }

    /** Takes the SGAgent's place as U8SDK's listener. */
    protected void listen() {
        U8SDK.getInstance().setSDKListener((IU8SDKListener) Proxy.newProxyInstance(IU8SDKListener.class.getClassLoader(),
                new Class<?>[]{IU8SDKListener.class}, (p, m, a) -> got.add(m.getName() + " " + Arrays.toString(a))));
    }

    protected static void paid() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        Key.setPublicKey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Iap.setTestSigningKey(keys.getPrivate());
    }

    /** Logs in and buys gold_100 through the host (before listen() and paid()); the order's id. */
    protected String order() throws Exception {
        host.type("login");
        host.type("getProducts x true");
        host.type("buyProduct gold_100 1 gold");
        return HostActivity.lines.stream().filter(l -> l.endsWith(" ordered")).findFirst().get().split(" ")[3];
    }

    /** managedGoodsPay's screen (4002), run but not answered: the result it gives. */
    protected Intent buy(String productId, String orderID) {
        ConsumePay.getInstance().managedGoodsPay("{\"productId\":\"" + productId + "\",\"orderID\":\"" + orderID + "\"}",
                activity, Iap.getIapClient(activity));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4002, started.requestCode);
        return shadowOf(Robolectric.buildActivity(StandInIapActivity.class, started.intent).setup().get()).getResultIntent();
    }

    protected List<String> owned() {
        return Iap.getIapClient(activity).obtainOwnedPurchases(new OwnedPurchasesReq()).getResult().getInAppPurchaseDataList();
    }

    protected static String token(String purchaseData) throws Exception {
        return new InAppPurchaseData(purchaseData).getPurchaseToken();
    }
}
