/*
 * Base for user plug-ins: every IUser method does nothing, supports nothing, and a login result
 * maps to an empty map, so a plug-in overrides only what its channel offers.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public abstract class U8UserAdapter implements IUser
{
	@Override
	public void login()
	{
	}

	@Override
	public void recover(String token)
	{
	}

	@Override
	public void logout()
	{
	}

	@Override
	public void exit()
	{
	}

	@Override
	public void notifyFuncRequestResult(String funcName, String param1, String param2)
	{
	}

	@Override
	public Map<String, String> loginResultToMap(String loginResult)
	{
		return new HashMap<String, String>();
	}

	@Override
	public boolean isSupportMethod(String method)
	{
		return false;
	}
}
