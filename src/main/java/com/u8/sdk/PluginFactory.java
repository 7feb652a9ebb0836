/*
 * Knows the plug-in classes named in the assets file plugin_config.xml and creates them:
 * <plugin type="N" name="class"/> per plug-in type (1 user, 2 pay, 3 push, 4 share, 5 ext) and
 * <application name="class"/> for the application listener. A plug-in is created with its
 * (Activity) constructor, taking U8SDK's activity; the application listener with its no-argument
 * constructor.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PluginFactory
{
	private static final String CONFIG_FILE = "plugin_config.xml";

	private static PluginFactory instance;

	/**
	 * Class name by plug-in type; null until loadPluginInfo has run.
	 */
	private Map<Integer, String> pluginClasses;
	private String applicationListenerClass;

	private PluginFactory()
	{
	}

	public static PluginFactory getInstance()
	{
		if (instance == null)
		{
			instance = new PluginFactory();
		}
		return instance;
	}

	/**
	 * Reads the config once; later calls keep what the first read. An unreadable file leaves the
	 * table empty.
	 */
	public void loadPluginInfo(Context context)
	{
		if (pluginClasses != null)
		{
			return;
		}
		Map<Integer, String> classes = new HashMap<Integer, String>();
		try
		{
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try
			{
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					if (event != XmlPullParser.START_TAG)
					{
						continue;
					}
					if ("plugin".equals(parser.getName()))
					{
						classes.put(Integer.parseInt(parser.getAttributeValue(null, "type")), parser.getAttributeValue(null, "name"));
					}
					else if ("application".equals(parser.getName()))
					{
						applicationListenerClass = parser.getAttributeValue(null, "name");
					}
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			Log.e("U8SDK", "cannot read " + CONFIG_FILE, e);
		}
		catch (XmlPullParserException e)
		{
			Log.e("U8SDK", "cannot read " + CONFIG_FILE, e);
		}
		pluginClasses = classes;
	}

	/**
	 * The class configured for the type, or null when none is (or the config is not loaded yet).
	 */
	public String getPluginClassName(int type)
	{
		return pluginClasses == null ? null : pluginClasses.get(type);
	}

	/**
	 * Creates the plug-in configured for type, or returns null when none is configured or it
	 * cannot be created as a pluginClass (the cause is logged).
	 */
	public <T extends IPlugin> T initPlugin(int type, Class<T> pluginClass)
	{
		String className = getPluginClassName(type);
		if (className == null)
		{
			return null;
		}
		try
		{
			Object plugin = Class.forName(className).getConstructor(Activity.class).newInstance(U8SDK.getInstance().getContext());
			return pluginClass.cast(plugin);
		}
		catch (Exception e)
		{
			Log.e("U8SDK", "cannot create plug-in " + className, e);
			return null;
		}
	}

	/**
	 * Creates the configured application listener, or returns null when none is configured or it
	 * cannot be created (the cause is logged).
	 */
	public IApplicationListener createApplicationListener()
	{
		if (applicationListenerClass == null)
		{
			return null;
		}
		try
		{
			return (IApplicationListener) Class.forName(applicationListenerClass).getConstructor().newInstance();
		}
		catch (Exception e)
		{
			Log.e("U8SDK", "cannot create application listener " + applicationListenerClass, e);
			return null;
		}
	}
}
