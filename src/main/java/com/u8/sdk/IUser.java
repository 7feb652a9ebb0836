/*
 * Declares the user plug-in contract, with plugin type 1: login, recovery with a token, logout,
 * exit, answers to function requests, and turning a login result into a map.
 */
package com.u8.sdk;

import java.util.Map;

public interface IUser extends IPlugin
{
	public static final int PLUGIN_TYPE = 1;

	public void login();

	public void recover(String token);

	public void logout();

	public void exit();

	public void notifyFuncRequestResult(String funcName, String param1, String param2);

	public Map<String, String> loginResultToMap(String loginResult);
}
