/*
 * Checks HMS's signature over payment and purchase data: SHA256withRSA over the text (UTF-8), with
 * the signature and the X.509 public key both given in base64. Any error (missing or malformed
 * input, wrong key) counts as a failed check.
 */
package com.huawei.android.hms.common;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class CipherUtil {
	private static final String TAG = "CipherUtil";

	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(publicKey)));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(java.util.Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			Log.e(TAG, "doCheck: " + e);
			return false;
		}
	}
}
