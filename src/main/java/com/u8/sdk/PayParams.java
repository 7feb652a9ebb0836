/*
 * An order to pay, as the game hands it to the pay plug-in: the product, the price and coins for
 * the whole count, the ratio and count, the server and role it is for, the U8 order ID, the notify
 * URL or extension from the order ticket, the purchase type for in-app purchase (extensionIAP, 0
 * when unset) and the channel's own product ID and name.
 */
package com.u8.sdk;

public class PayParams
{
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

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductDesc()
	{
		return productDesc;
	}

	public void setProductDesc(String productDesc)
	{
		this.productDesc = productDesc;
	}

	public int getPrice()
	{
		return price;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	public int getRatio()
	{
		return ratio;
	}

	public void setRatio(int ratio)
	{
		this.ratio = ratio;
	}

	public int getBuyNum()
	{
		return buyNum;
	}

	public void setBuyNum(int buyNum)
	{
		this.buyNum = buyNum;
	}

	public int getCoinNum()
	{
		return coinNum;
	}

	public void setCoinNum(int coinNum)
	{
		this.coinNum = coinNum;
	}

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getRoleId()
	{
		return roleId;
	}

	public void setRoleId(String roleId)
	{
		this.roleId = roleId;
	}

	public String getRoleName()
	{
		return roleName;
	}

	public void setRoleName(String roleName)
	{
		this.roleName = roleName;
	}

	public int getRoleLevel()
	{
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel)
	{
		this.roleLevel = roleLevel;
	}

	public String getPayNotifyUrl()
	{
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl)
	{
		this.payNotifyUrl = payNotifyUrl;
	}

	public String getVip()
	{
		return vip;
	}

	public void setVip(String vip)
	{
		this.vip = vip;
	}

	public String getOrderID()
	{
		return orderID;
	}

	public void setOrderID(String orderID)
	{
		this.orderID = orderID;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public int getExtensionIAP()
	{
		return extensionIAP;
	}

	public void setExtensionIAP(int extensionIAP)
	{
		this.extensionIAP = extensionIAP;
	}

	public String getChannelProductID()
	{
		return channelProductID;
	}

	public void setChannelProductID(String channelProductID)
	{
		this.channelProductID = channelProductID;
	}

	public String getChannelProductName()
	{
		return channelProductName;
	}

	public void setChannelProductName(String channelProductName)
	{
		this.channelProductName = channelProductName;
	}
}
