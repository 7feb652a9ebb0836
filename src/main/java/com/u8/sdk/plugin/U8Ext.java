/*
 * The game's door to the ext plug-in (type 5): its method table and calls by name. Without a
 * configured plug-in (this channel has none) the table is empty, every method is unknown
 * (props -1) and every call answers null.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IExt;
import com.u8.sdk.PluginFactory;

public class U8Ext
{
	private static U8Ext instance;

	private IExt extPlugin;

	private U8Ext()
	{
	}

	public static U8Ext getInstance()
	{
		if (instance == null)
		{
			instance = new U8Ext();
		}
		return instance;
	}

	public void init()
	{
		extPlugin = PluginFactory.getInstance().initPlugin(IExt.PLUGIN_TYPE, IExt.class);
	}

	/**
	 * The methods as "name=props" strings.
	 */
	public String[] getAllMethods()
	{
		return extPlugin == null ? new String[0] : extPlugin.getAllMethods();
	}

	public int getMethodProps(String method)
	{
		return extPlugin == null ? -1 : extPlugin.getMethodProps(method);
	}

	public String callMethod(String method)
	{
		return callMethod(method, null, null);
	}

	public String callMethod(String method, String... args)
	{
		return callMethod(method, null, null, args);
	}

	public String callMethod(String method, IExt.MethodCallback callback, String cookie)
	{
		return callMethod(method, callback, cookie, new String[0]);
	}

	public String callMethod(String method, IExt.MethodCallback callback, String cookie, String... args)
	{
		return extPlugin == null ? null : extPlugin.callMethod(method, callback, cookie, args);
	}
}
