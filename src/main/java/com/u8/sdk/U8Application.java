/*
 * The application class named in the manifest. When the base context is attached it lets U8SDK
 * read its configuration and creates the application listener named in plugin_config.xml, then
 * forwards the attach, create, configuration-change and terminate callbacks to that listener.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class U8Application extends Application
{
	private IApplicationListener listener;

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		U8SDK.getInstance().onAppAttachBaseContext(base);
		listener = PluginFactory.getInstance().createApplicationListener();
		if (listener != null)
		{
			listener.onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		if (listener != null)
		{
			listener.onProxyCreate(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (listener != null)
		{
			listener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		if (listener != null)
		{
			listener.onProxyTerminate();
		}
	}
}
