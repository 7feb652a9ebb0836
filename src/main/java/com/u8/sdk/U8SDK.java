/*
 * The U8 framework's centre, a singleton. It holds the SDK parameters (assets file
 * developer_config.properties, read when the application attaches or at init), the game activity
 * and the game's listener; init creates the plug-ins named in plugin_config.xml through the
 * plug-in wrappers. Plug-ins report through onResult, onLoginResult and onLogout, which pass to
 * the listener; with the auth switch (U8_AUTH) on, a channel login is also sent to the U8 auth
 * server (U8_AUTH_URL) on a background thread and its answer reaches the listener as a UToken.
 * Activity lifecycle calls reach every callback registered through setActivityCallback.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.plugin.U8Ext;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8Share;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class U8SDK
{
	private static final String PARAMS_FILE = "developer_config.properties";

	private static U8SDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private IU8SDKListener listener;
	private List<IActivityCallback> activityCallbacks;

	private U8SDK()
	{
		activityCallbacks = new ArrayList<IActivityCallback>();
	}

	public static U8SDK getInstance()
	{
		if (instance == null)
		{
			instance = new U8SDK();
		}
		return instance;
	}

	/**
	 * Called by U8Application, so the parameters can be read before init.
	 */
	public void onAppAttachBaseContext(Context base)
	{
		loadConfig(base);
	}

	/**
	 * Creates the plug-ins: user first, since the channel's user plug-in initialises the channel
	 * SDK that the others use. The parameters and the activity are set before, because plug-in
	 * constructors read them.
	 */
	public void init(Activity activity)
	{
		this.context = activity;
		loadConfig(activity);
		U8User.getInstance().init();
		U8Pay.getInstance().init();
		U8Push.getInstance().init();
		U8Share.getInstance().init();
		U8Ext.getInstance().init();
	}

	private void loadConfig(Context ctx)
	{
		if (sdkParams == null)
		{
			sdkParams = loadSDKParams(ctx);
		}
		PluginFactory.getInstance().loadPluginInfo(ctx);
	}

	/**
	 * An unreadable file gives empty parameters.
	 */
	private SDKParams loadSDKParams(Context ctx)
	{
		Properties props = new Properties();
		try
		{
			InputStream in = ctx.getAssets().open(PARAMS_FILE);
			try
			{
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			Log.e("U8SDK", "cannot read " + PARAMS_FILE, e);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String key : props.stringPropertyNames())
		{
			params.put(key, props.getProperty(key));
		}
		return new SDKParams(params);
	}

	public Activity getContext()
	{
		return context;
	}

	public SDKParams getSDKParams()
	{
		return sdkParams;
	}

	public String getSDKVersionCode()
	{
		return sdkParams.getString("U8_SDK_VERSION_CODE");
	}

	public int getAppID()
	{
		return sdkParams.getInt("U8_APPID");
	}

	public String getAppKey()
	{
		return sdkParams.getString("U8_APPKEY");
	}

	public int getCurrChannel()
	{
		return sdkParams.getInt("U8_Channel");
	}

	public boolean isAuth()
	{
		return Boolean.TRUE.equals(sdkParams.getBoolean("U8_AUTH"));
	}

	public String getAuthURL()
	{
		return sdkParams.getString("U8_AUTH_URL");
	}

	public void setSDKListener(IU8SDKListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Registering the same callback again has no effect.
	 */
	public void setActivityCallback(IActivityCallback callback)
	{
		if (!activityCallbacks.contains(callback))
		{
			activityCallbacks.add(callback);
		}
	}

	public void onResult(int code, String msg)
	{
		if (listener != null)
		{
			listener.onResult(code, msg);
		}
	}

	/**
	 * Passes the login to the listener; with auth on, then asks the auth server for a token.
	 */
	public void onLoginResult(String result, String recoverToken)
	{
		if (listener == null)
		{
			return;
		}
		listener.onLoginResult(result, recoverToken);
		if (isAuth())
		{
			startAuth(result);
		}
	}

	public void onLogout()
	{
		if (listener != null)
		{
			listener.onLogout();
		}
	}

	private void startAuth(final String extension)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				UToken token = auth(extension);
				if (listener != null)
				{
					listener.onAuthResult(token);
				}
			}
		}, "U8Auth").start();
	}

	/**
	 * Posts appID, channelID, extension, sdkVersionCode and sign = md5("appID=..channelID=..
	 * extension=.." + appKey) to the auth URL. The reply {"state":1,"data":{userID, sdkUserID,
	 * username, sdkUserName, token, extension}} gives a token; anything else a failed one.
	 */
	private UToken auth(String extension)
	{
		String appID = String.valueOf(getAppID());
		String channelID = String.valueOf(getCurrChannel());
		Map<String, String> params = new HashMap<String, String>();
		params.put("appID", appID);
		params.put("channelID", channelID);
		params.put("extension", extension);
		params.put("sdkVersionCode", getSDKVersionCode());
		params.put("sign", md5("appID=" + appID + "channelID=" + channelID + "extension=" + extension + getAppKey()));
		String reply = U8HttpUtils.httpPost(getAuthURL(), params);
		if (reply == null)
		{
			Log.w("U8SDK", "auth: no reply");
			return new UToken();
		}
		try
		{
			JSONObject json = new JSONObject(reply);
			if (json.optInt("state") != 1)
			{
				Log.w("U8SDK", "auth refused: " + reply);
				return new UToken();
			}
			JSONObject data = json.getJSONObject("data");
			return new UToken(data.optString("userID"), data.optString("sdkUserID"), data.optString("username"),
					data.optString("sdkUserName"), data.optString("token"), data.optString("extension"));
		}
		catch (JSONException e)
		{
			Log.e("U8SDK", "bad auth reply", e);
			return new UToken();
		}
	}

	private static String md5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
			{
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs r at once on the main thread, else posts it there.
	 */
	public void runOnMainThread(Runnable r)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			r.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreate()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onCreate();
		}
	}

	public void onStart()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onStart();
		}
	}

	public void onPause()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onPause();
		}
	}

	public void onResume()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onResume();
		}
	}

	public void onNewIntent(Intent newIntent)
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onNewIntent(newIntent);
		}
	}

	public void onStop()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onStop();
		}
	}

	public void onDestroy()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onDestroy();
		}
	}

	public void onRestart()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onRestart();
		}
	}

	public void onBackPressed()
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onBackPressed();
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
	{
		for (IActivityCallback callback : activityCallbacks)
		{
			callback.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}
}
