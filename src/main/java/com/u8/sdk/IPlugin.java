/*
 * Base contract of every U8 plug-in: a plug-in says which of its optional methods it supports.
 */
package com.u8.sdk;

public interface IPlugin
{
	public boolean isSupportMethod(String method);
}
