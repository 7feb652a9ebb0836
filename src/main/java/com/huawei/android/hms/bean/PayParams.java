/*
 * The pay request as HuaWeiSDK.buildPayInfo writes it: the plug-in's PayParams, read back from
 * that JSON by Gson under the same key names.
 */
package com.huawei.android.hms.bean;

public class PayParams extends com.u8.sdk.PayParams {
}
