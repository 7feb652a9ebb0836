/*
 * Receives the application's lifecycle from U8Application, for channels that must act when the
 * process starts.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener
{
	public void onProxyCreate(Application application);

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration config);

	public void onProxyTerminate();
}
