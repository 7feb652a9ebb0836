/*
 * The pay request as HuaWeiSDK.buildPayInfo writes it (JSON, read back by Gson under the same key
 * names). price is in cents; orderID is the U8 order that the purchase pays for.
 */
package com.huawei.android.hms.bean;

public class PayParams {
	private String productId;
	private String productName;
	private String productDesc;
	private int price;
	private int ratio;
	private int buyNum;
	private int coinNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String payNotifyUrl;
	private String vip;
	private String orderID;
	private String extension;
	private int extensionIAP;
	private String channelProductID;
	private String channelProductName;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getPrice() {
		return price;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getChannelProductID() {
		return channelProductID;
	}

	public String getChannelProductName() {
		return channelProductName;
	}
}
