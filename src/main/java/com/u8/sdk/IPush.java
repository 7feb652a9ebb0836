/*
 * Declares the push plugin contract, with plugin type 3. It covers binding accounts, managing tags
 * and aliases, scheduling a notification given as a single string, and registering, starting or
 * stopping push.
 */
package com.u8.sdk;

import java.util.Set;

public interface IPush extends IPlugin
{
	public static final int PLUGIN_TYPE = 3;
	
	public void bindAccount(String userid);
	
	public void appendAccount(String userid);
	
	public void delAccount(String userid);
	
	public void addTags(String group);
	
	public void addTags(String group, Set<String> tags);
	
	public void removeTags(String group, Set<String> tags);
	
	public void removeTags(String group);
	
	public void addAlias(String alias);
	
	public void removeAlias(String alias);
	
	public void scheduleNotification(String notify);
	public void registerPush();
	
	public void unregisterPush();
	
	public void stopPush();
	
	public void startPush();
}
