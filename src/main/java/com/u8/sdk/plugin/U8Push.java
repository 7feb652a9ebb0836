/*
 * The game's door to the push plug-in (type 3, IPush.PLUGIN_TYPE). Without a configured plug-in
 * calls do nothing.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPush;
import com.u8.sdk.PluginFactory;

import java.util.Set;

/**
 * Holds the single shared instance and forwards every call to the push plug-in that init obtained
 * from PluginFactory, without doing any work of its own.
 */
public class U8Push
{
	private static U8Push instance;

	/**
	 * Null until init runs, and still null after init when the factory returns no push plug-in, so
	 * every forwarding method below checks it and drops the call.
	 */
	private IPush pushPlugin;

	private U8Push()
	{
	}

	public static U8Push getInstance()
	{
		if (instance == null)
		{
			instance = new U8Push();
		}
		return instance;
	}

	/**
	 * Must run before the other methods can reach a plug-in; calling it again asks the factory
	 * once more and keeps whatever it returns.
	 */
	public void init()
	{
		pushPlugin = PluginFactory.getInstance().initPlugin(IPush.PLUGIN_TYPE, IPush.class);
	}

	public void unregisterPush()
	{
		if (pushPlugin != null)
		{
			pushPlugin.unregisterPush();
		}
	}

	public void addTags(String group)
	{
		if (pushPlugin != null)
		{
			pushPlugin.addTags(group);
		}
	}

	/**
	 * Each overload goes to the matching plug-in overload, so what a group without a tag set means
	 * is left to the plug-in.
	 */
	public void addTags(String group, Set<String> tags)
	{
		if (pushPlugin != null)
		{
			pushPlugin.addTags(group, tags);
		}
	}

	public void removeTags(String group)
	{
		if (pushPlugin != null)
		{
			pushPlugin.removeTags(group);
		}
	}

	public void removeTags(String group, Set<String> tags)
	{
		if (pushPlugin != null)
		{
			pushPlugin.removeTags(group, tags);
		}
	}

	public void bindAccount(String userid)
	{
		if (pushPlugin != null)
		{
			pushPlugin.bindAccount(userid);
		}
	}

	public void appendAccount(String userid)
	{
		if (pushPlugin != null)
		{
			pushPlugin.appendAccount(userid);
		}
	}

	public void delAccount(String userid)
	{
		if (pushPlugin != null)
		{
			pushPlugin.delAccount(userid);
		}
	}
}
