/*
 * Small UI helper: shows a message to the user as a short toast.
 */
package com.huawei.android.hms.common;

import android.content.Context;
import android.widget.Toast;

public class Utils {
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
