/*
 * Declares the pay plug-in contract, with plugin type 2: paying for an order and asking for the
 * channel's product list.
 */
package com.u8.sdk;

public interface IPay extends IPlugin
{
	public static final int PLUGIN_TYPE = 2;

	public void pay(PayParams data);

	public void getProductList(String filter);
}
