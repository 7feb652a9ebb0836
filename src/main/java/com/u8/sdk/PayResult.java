/*
 * The argument of IU8SDKListener.onPayResult: the product that was paid for.
 */
package com.u8.sdk;

public class PayResult
{
	private String productID;

	public String getProductID()
	{
		return productID;
	}
}
