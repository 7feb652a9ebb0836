/*
 * Receives the game activity's lifecycle and results, which U8SDK forwards to every callback
 * registered through setActivityCallback.
 */
package com.u8.sdk;

import android.content.Intent;

public interface IActivityCallback
{
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onCreate();

	public void onStart();

	public void onPause();

	public void onResume();

	public void onNewIntent(Intent newIntent);

	public void onStop();

	public void onDestroy();

	public void onRestart();

	public void onBackPressed();

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
