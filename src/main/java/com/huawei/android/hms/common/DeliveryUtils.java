/*
 * Remembers which purchases this app has delivered, by purchase token, in SharedPreferences, so
 * the record survives restarts: a token is delivered once, and a purchase found again later (still
 * owned because its consumption did not go through) is only consumed. The goods themselves reach
 * the player through the order's delivery on the game server.
 */
package com.huawei.android.hms.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeliveryUtils {
	private static final String PREFS_NAME = "hms_delivered_purchases";

	public static synchronized boolean isDelivered(Context context, String purchaseToken) {
		return !TextUtils.isEmpty(purchaseToken) && prefs(context).contains(purchaseToken);
	}

	/**
	 * Records the purchase as delivered (token to product id). False when the token is empty, was
	 * delivered before, or the record could not be written.
	 */
	public static synchronized boolean deliverProduct(Context context, String productId, String purchaseToken) {
		if (TextUtils.isEmpty(purchaseToken) || isDelivered(context, purchaseToken)) {
			return false;
		}
		return prefs(context).edit().putString(purchaseToken, productId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
