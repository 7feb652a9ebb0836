/*
 * Shared constants: the metadata keys, endpoints and the request codes that the activity uses to
 * tell apart results from sign-in and payment flows.
 */
package com.huawei.android.hms.common;

public class Constant {

	/**
	 * 华为商品ID KEY
	 */
	public final static String HUAWEI_PRODUCT_KEY = "HUAWEI_PRODUCT";

	/**
	 * 华为商品签名  KEY
	 */
	public final static String HUAWEI_PRODUCT_SIGN_KEY = "HUAWEI_PRODUCT_SIGN";


    public static final String CERT_URL = "https://oauth-login.cloud.huawei.com/oauth2/v3/certs";
    public static final String ID_TOKEN_ISSUE = "https://accounts.huawei.com";
    /**
     * HMS_SDK passes these to startActivityForResult. They must not collide with each other or
     * with the payment codes below.
     */
    public static final int REQUEST_SIGN_IN_LOGIN = 1002;
    public static final int REQUEST_SIGN_IN_LOGIN_CODE= 1003;
    /**
     * 获取华为ID
     */
    public static final int REQ_CODE_LOGIN = 2001;

    /**
     * 携带结算币种和金额调起支付界面
     */
    public static final int REQ_CODE_BUYWITHPRICE = 4001;

    /**
     * 拉起旧版接口商品购买界面流程
     */
    public static final int REQ_CODE_BUY = 4002;

    /**
     * 继续携带币种和金额调起支付流程
     */
    public static final int REQ_CODE_BUYWITHPRICE_CONTINUE = 4005;
    /**
     * 日志开关，IS_LOG=1：输出日志；IS_LOG=0：不输出日志
     */
    public static final int IS_LOG = 1;

	/**
	 * Every purchase that queryPurchases finds is sent here as a POST body before it is delivered.
	 * The system property hms.gateway.url, when set before this class loads, replaces the default.
	 */
	public static final String GATEWAY_HUAWEICALLBACK_URL = System.getProperty("hms.gateway.url", "https://pay.example:8443/adapter/huawei/verifyOrder");
}
