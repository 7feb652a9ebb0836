/*
 * Robolectric tests of the purchase helpers in common. They cover CipherUtil.doCheck's
 * SHA256withRSA check, using a key pair made during the test; DeliveryUtils' per-token record of
 * delivered purchases, kept against the application context; and the form text that
 * HttpUtils.toForm builds.
 */
package com.huawei.android.hms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.android.hms.net.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseChecksTest {
    // CipherUtil.doCheck: only the key's own signature over the same text (UTF-8) passes.
    @Test
    public void doCheckPassesOnlyAGoodSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A fresh 2048-bit pair on each run, so no real key is involved; the public half is passed
        // as Base64 of its X.509 encoding.
        KeyPair keys = generator.generateKeyPair();
        // The non-ASCII product name makes the charset matter, since both sides sign and verify
        // UTF-8 bytes.
        String text = "{\"productName\":\"金币\"}";
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        assertTrue(CipherUtil.doCheck(text, sign, key));
        // The text contains no '1', so replace changes nothing; the trailing space alone makes the
        // text differ from what was signed.
        assertFalse(CipherUtil.doCheck(text.replace('1', '2') + " ", sign, key));
        // Right signature but the wrong key: the key that Key currently holds did not sign this
        // text.
        assertFalse(CipherUtil.doCheck(text, sign, Key.getPublicKey()));
        // Bad Base64, a key string that does not decode to a key, and null text all give false
        // rather than an exception.
        assertFalse(CipherUtil.doCheck(text, "not base64!", key));
        assertFalse(CipherUtil.doCheck(text, sign, "garbage"));
        assertFalse(CipherUtil.doCheck(null, sign, key));
    }

    // DeliveryUtils: a purchase token is delivered once, an empty one never; HttpUtils.toForm: the
    // gateway's form, values as given.
    @Test
    public void aTokenIsDeliveredOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // A random token, so records left by earlier runs cannot already mark it as delivered.
        String token = UUID.randomUUID().toString();
        assertFalse(DeliveryUtils.isDelivered(context, token));
        assertTrue(DeliveryUtils.deliverProduct(context, "p", token));
        assertTrue(DeliveryUtils.isDelivered(context, token));
        assertFalse(DeliveryUtils.deliverProduct(context, "p", token));
        assertFalse(DeliveryUtils.deliverProduct(context, "p", ""));
        // Values are joined as given: the already-escaped %2B is not encoded a second time.
        assertEquals("versionCode=1&purchaseData=a%2Bb&signature=c", HttpUtils.toForm("1", "a%2Bb", "c"));
    }
}
