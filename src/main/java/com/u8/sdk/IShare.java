/*
 * Declares the share plug-in contract, with plugin type 4.
 */
package com.u8.sdk;

public interface IShare extends IPlugin
{
	public static final int PLUGIN_TYPE = 4;

	public void share(ShareParams params);
}
