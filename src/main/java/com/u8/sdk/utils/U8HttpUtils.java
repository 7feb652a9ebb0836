/*
 * The framework's HTTP access: requests go through the client the game sets with setHttpClient
 * (the game's SGHttp), so the framework shares the game's connection settings and cookies.
 */
package com.u8.sdk.utils;

import com.sg.calnovan.SGHttp;

import java.util.Map;

public class U8HttpUtils
{
	private static SGHttp httpClient;

	public static void setHttpClient(SGHttp client)
	{
		httpClient = client;
	}

	/**
	 * Posts params as a form to url and returns the reply text; null when no client is set or the
	 * request fails.
	 */
	public static String httpPost(String url, Map<String, String> params)
	{
		SGHttp client = httpClient;
		if (client == null)
		{
			return null;
		}
		return client.httpPost(url, params, null, null);
	}
}
