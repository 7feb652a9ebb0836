/*
 * Base64 (standard alphabet, with padding, no line breaks) for the purchase data and signatures
 * that go into the pay gateway's form.
 */
package com.huawei.android.hms.common;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
