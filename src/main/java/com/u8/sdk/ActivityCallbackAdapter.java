/*
 * Base for activity callbacks: every IActivityCallback method does nothing.
 */
package com.u8.sdk;

import android.content.Intent;

/**
 * Subclasses override only the calls they need; once registered with U8SDK.setActivityCallback, an
 * instance receives each forwarded activity call in registration order, and registering it twice
 * does not deliver calls twice.
 */
public abstract class ActivityCallbackAdapter implements IActivityCallback
{
	/**
	 * Every registered callback sees each result, so a subclass should check that requestCode is
	 * its own.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onCreate()
	{
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onNewIntent(Intent newIntent)
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onRestart()
	{
	}

	@Override
	public void onBackPressed()
	{
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
	{
	}
}
