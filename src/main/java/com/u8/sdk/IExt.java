/*
 * Declares the ext plug-in contract, with plugin type 5: a table of named methods, each with props
 * bits (1 void, 2 takes a cookie and answers through MethodCallback, 4 takes arguments, 8 only
 * before login, 16 only after login), listed as "name=props" strings and called by name.
 */
package com.u8.sdk;

public interface IExt extends IPlugin
{
	public static final int PLUGIN_TYPE = 5;

	/**
	 * Receives the later result of a method called with a cookie.
	 */
	public interface MethodCallback
	{
		public void callback(String funcName, int resultCode, String funcReturn);
	}

	public String[] getAllMethods();

	/**
	 * The props bits of the named method, or a negative value when it is unknown.
	 */
	public int getMethodProps(String method);

	/**
	 * callback and cookie are null for methods without a cookie, args is empty without arguments.
	 */
	public String callMethod(String method, MethodCallback callback, String cookie, String... args);
}
