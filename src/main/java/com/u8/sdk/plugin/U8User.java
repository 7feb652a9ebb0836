/*
 * The game's door to the user plug-in (type 1). init creates the configured plug-in, or
 * SimpleDefaultUser when the config names none; SGAgent reads the private field userPlugin by
 * reflection to tell the two apart, so the field keeps that name.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IUser;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.impl.SimpleDefaultUser;

import java.util.Map;

public class U8User
{
	private static U8User instance;

	private IUser userPlugin;

	private U8User()
	{
	}

	public static U8User getInstance()
	{
		if (instance == null)
		{
			instance = new U8User();
		}
		return instance;
	}

	public void init()
	{
		userPlugin = PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE, IUser.class);
		if (userPlugin == null)
		{
			userPlugin = new SimpleDefaultUser();
		}
	}

	public boolean isSupport(String method)
	{
		return userPlugin.isSupportMethod(method);
	}

	public void login()
	{
		userPlugin.login();
	}

	public void recover(String token)
	{
		userPlugin.recover(token);
	}

	public void logout()
	{
		userPlugin.logout();
	}

	public void exit()
	{
		userPlugin.exit();
	}

	public void notifyFuncRequestResult(String funcName, String param1, String param2)
	{
		userPlugin.notifyFuncRequestResult(funcName, param1, param2);
	}

	public Map<String, String> loginResultToMap(String loginResult)
	{
		return userPlugin.loginResultToMap(loginResult);
	}
}
