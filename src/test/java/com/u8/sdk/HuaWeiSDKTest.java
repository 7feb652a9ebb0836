package com.u8.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.hms.HMS_SDK;
import com.huawei.android.hms.HmsHost;
import com.huawei.android.hms.R;
import com.huawei.android.hms.common.DeliveryUtils;
import com.huawei.android.hms.pay.ConsumePay;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.StandInIapActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Extending HmsHost gives the test host, activity and got, along with the purchase helpers order,
 * buy, paid, owned and token.
 */
public class HuaWeiSDKTest extends HmsHost {
    /**
     * This is the extra key under which a purchase result carries its purchase data; token reads
     * the delivery token out of that data.
     */
    private static final String DATA = StandInIapActivity.EXTRA_PURCHASE_DATA;

    // Paid: a 4001 result with code 0 is verified, posted to the gateway, delivered
    // and consumed, reports 10 and records the purchase type; a sign-in (1002) reports the login and
    // posts each owned purchase to the gateway, delivering only those it accepts (code 0).
    @Test
    public void paidPurchasesAreVerifiedAndDelivered() throws Exception {
        String order = order();
        listen();
        paid();
        Intent one = buy("p.one", order);
        // Request code 4001 with RESULT_OK stands for a finished purchase screen.
        HuaWeiSDK.getInstance().onActivityResult(4001, Activity.RESULT_OK, one);
        // Verification, the gateway post and consumption finish only after the host runs its
        // queued work, so results are checked after settle.
        host.settle();
        assertTrue(got.toString(), got.contains("onResult [10, p.one]"));
        assertEquals(0, HuaWeiSDK.getInstance().purchaseType("p.one"));
        assertTrue(DeliveryUtils.isDelivered(activity, token(one.getStringExtra(DATA))));

        // p.two and p.three are bought but never passed to onActivityResult, so they stay owned
        // until the sign-in below picks them up. The gateway does not know p.three's order.
        String two = buy("p.two", order).getStringExtra(DATA);
        String three = buy("p.three", "no-such-order").getStringExtra(DATA);
        HMS_SDK.getInstance().signIn(activity);
        // peek, unlike get, leaves the sign-in request queued.
        assertEquals(1002, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        host.settle();
        assertTrue(got.toString(), got.toString().contains("onLoginResult [{\"ts\":\"\",\"playerId\":\"standin-openid-0001\""));
        assertTrue(DeliveryUtils.isDelivered(activity, token(two)));
        assertFalse(DeliveryUtils.isDelivered(activity, token(three)));
        // p.two was accepted and delivered and is no longer owned, which leaves p.three's purchase
        // data as the only owned purchase.
        List<String> owned = owned();
        assertEquals(owned.toString(), 1, owned.size());
        assertEquals(three, owned.get(0));
    }

    // Unpaid: payment screen codes 60051 and -1 report 11, no data nothing; pay stops at
    // the signature check (no purchase type: -1), 4005 with code 0 sends it again, 2001 with another
    // code reports 33, and so does managedGoodsPay's screen (60000); showSubscription opens the
    // subscription screen.
    @Test
    public void payScreenResults() throws Exception {
        listen();
        HuaWeiSDK sdk = HuaWeiSDK.getInstance();
        // Each of the first two calls adds an "onResult [11, retCode=60051]" entry: the -1 on 4002
        // does so as well as the 60051 on 4001. The null data of the third call adds nothing.
        sdk.onActivityResult(4001, Activity.RESULT_CANCELED, code(60051));
        sdk.onActivityResult(4002, Activity.RESULT_CANCELED, code(-1));
        sdk.onActivityResult(4001, Activity.RESULT_CANCELED, null);

        PayParams params = new PayParams();
        params.setProductId("gold_100");
        params.setPrice(99);
        params.setOrderID("1");
        // Toasts from earlier calls are counted first, so that only the toasts of this pay are
        // compared.
        int toasts = ShadowToast.shownToastCount();
        sdk.pay(params);
        sdk.onActivityResult(4005, Activity.RESULT_OK, code(0));
        // There are two toasts: one for the signature failure of pay and one for the repeat sent
        // by 4005, which fails the same way.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.verify_signature_fail), ShadowToast.getTextOfLatestToast());
        // The result is null because neither attempt got as far as starting a payment screen.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertEquals(-1, sdk.purchaseType("p.none"));
        sdk.onActivityResult(2001, Activity.RESULT_CANCELED, code(60000));

        ConsumePay.getInstance().managedGoodsPay("{\"productId\":\"p.x\"}", activity, Iap.getIapClient(activity));
        host.settle();
        // The exact list also pins the order: two 11s from the screen codes, then the 33 from
        // 2001, then the 33 from managedGoodsPay.
        assertEquals("[onResult [11, retCode=60051], onResult [11, retCode=60051], onResult [33, ], onResult [33, ]]", got.toString());
        sdk.showSubscription("sub.month");
        // The subscription screen is opened without a request code, so it is read with
        // getNextStartedActivity rather than the for-result queue.
        assertEquals("sub.month", shadowOf(activity).getNextStartedActivity().getStringExtra(StandInIapActivity.EXTRA_PRODUCT_ID));
    }

    // first_launch adds its value to HuaWeiUser's supported methods (insertArray).
    @Test
    public void firstLaunchAddsASupportedMethod() throws Exception {
        // These are the process-wide U8SDK params, which a HuaWeiUser reads when it is
        // constructed.
        SDKParams params = U8SDK.getInstance().getSDKParams();
        assertFalse(new HuaWeiUser(activity).isSupportMethod("firstLaunch"));
        params.put("first_launch", "firstLaunch");
        try {
            HuaWeiUser user = new HuaWeiUser(activity);
            assertTrue(user.isSupportMethod("firstLaunch") && user.isSupportMethod("recover"));
            // Inserting into an empty array yields a one-element array.
            assertArrayEquals(new String[]{"x"}, user.insertArray(new String[0], "x"));
        } finally {
            // The key is removed through the private params map in finally, so the shared params
            // return to their earlier state even when an assertion fails.
            Field map = SDKParams.class.getDeclaredField("params");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(params)).remove("first_launch");
        }
    }

    /**
     * Builds the data intent of a payment screen result, carrying only a return code.
     */
    private static Intent code(int returnCode) {
        return new Intent().putExtra(StandInIapActivity.EXTRA_RETURN_CODE, returnCode);
    }
}
