/*
 * Stand-in for HMS Core's com.huawei.hms.iap.Iap: gives the in-app purchase client. It also holds
 * the stand-in's signing key, which is null (unpaid) unless a test hands one in.
 */
package com.huawei.hms.iap;

import android.app.Activity;

import java.security.PrivateKey;

public class Iap {
    private static volatile PrivateKey signingKey;

    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    /**
     * Stand-in only, for tests: with a private key (RSA, from a key pair the test makes) the
     * stand-in signs payment and purchase data with SHA256withRSA and its payment screen pays;
     * null (the default) makes it unpaid again.
     */
    public static void setTestSigningKey(PrivateKey key) {
        signingKey = key;
    }

    static PrivateKey signingKey() {
        return signingKey;
    }
}
