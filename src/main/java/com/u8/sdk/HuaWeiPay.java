/*
 * Exposes payment to the plugin layer by forwarding pay, deliverProduct and purchaseType to the
 * shared HuaWeiSDK singleton. getProductList does nothing.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class HuaWeiPay implements IPayExt {
    /**
     * isSupportMethod reports only these two extra method names; pay itself is not in the list.
     */
    private String[] supportedMethods = new String[]{
            "deliverProduct", "purchaseType"
    };

    public HuaWeiPay(Activity activity) {

    }

    @Override
    public void pay(PayParams data) {
        HuaWeiSDK.getInstance().pay(data);
    }

    @Override
    public void getProductList(String s) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void deliverProduct(String data) {
        HuaWeiSDK.getInstance().deliverProduct(data);
    }

    @Override
    public int purchaseType(String data) {
        return HuaWeiSDK.getInstance().purchaseType(data);
    }
}
