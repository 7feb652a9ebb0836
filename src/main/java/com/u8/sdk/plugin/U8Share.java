/*
 * The game's door to the share plug-in (type 4). Without a configured plug-in nothing is
 * supported and share does nothing.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IShare;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ShareParams;

public class U8Share
{
	private static U8Share instance;

	private IShare sharePlugin;

	private U8Share()
	{
	}

	public static U8Share getInstance()
	{
		if (instance == null)
		{
			instance = new U8Share();
		}
		return instance;
	}

	public void init()
	{
		sharePlugin = PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE, IShare.class);
	}

	public boolean isSupport(String method)
	{
		return sharePlugin != null && sharePlugin.isSupportMethod(method);
	}

	public void share(ShareParams params)
	{
		if (sharePlugin != null)
		{
			sharePlugin.share(params);
		}
	}
}
