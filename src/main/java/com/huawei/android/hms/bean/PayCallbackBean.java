/*
 * The pay gateway's reply, read by Gson: code 0 means the gateway verified a known order, any other
 * code refuses it, and msg says why. A reply without a code reads as -1 (refused).
 */
package com.huawei.android.hms.bean;

public class PayCallbackBean {
	private int code = -1;
	private String msg;

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "PayCallbackBean{code=" + code + ", msg=" + msg + "}";
	}
}
