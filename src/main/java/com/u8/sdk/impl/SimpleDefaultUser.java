/*
 * The user plug-in used when the plug-in config names none (a build not packaged for a channel):
 * login and recover succeed at once with an empty login result, logout succeeds at once.
 */
package com.u8.sdk.impl;

import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UserAdapter;
import com.u8.sdk.utils.Arrays;

public class SimpleDefaultUser extends U8UserAdapter
{
	private String[] supportedMethods = new String[]{
			"login", "logout", "recover"
	};

	@Override
	public void login()
	{
		U8SDK.getInstance().onLoginResult("{}", null);
	}

	@Override
	public void recover(String token)
	{
		login();
	}

	@Override
	public void logout()
	{
		U8SDK.getInstance().onLogout();
	}

	@Override
	public boolean isSupportMethod(String method)
	{
		return Arrays.contain(supportedMethods, method);
	}
}
