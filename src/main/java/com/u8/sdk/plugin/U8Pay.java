/*
 * The game's door to the pay plug-in (type 2). Without a configured plug-in nothing is supported
 * and calls do nothing; deliverProduct needs a plug-in with the IPayExt methods.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.IPayExt;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;

public class U8Pay
{
	private static U8Pay instance;

	private IPay payPlugin;

	private U8Pay()
	{
	}

	public static U8Pay getInstance()
	{
		if (instance == null)
		{
			instance = new U8Pay();
		}
		return instance;
	}

	public void init()
	{
		payPlugin = PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE, IPay.class);
	}

	public boolean isSupport(String method)
	{
		return payPlugin != null && payPlugin.isSupportMethod(method);
	}

	public void pay(PayParams data)
	{
		if (payPlugin != null)
		{
			payPlugin.pay(data);
		}
	}

	public void deliverProduct(String data)
	{
		if (payPlugin instanceof IPayExt)
		{
			((IPayExt) payPlugin).deliverProduct(data);
		}
	}
}
