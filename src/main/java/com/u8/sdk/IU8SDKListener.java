/*
 * Receives what the U8 framework reports to the game: result codes (init, login, logout, pay,
 * share, push), the channel login and its auth token, logout, account switches, pay results,
 * push messages, function requests and a cancelled exit.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener
{
	public void onInitResult(InitResult result);

	public void onResult(int code, String msg);

	public void onPush(int type, String msg);

	public void onFuncRequest(String funcName, String param1, String param2);

	public void onExitCancelled();

	public void onLoginResult(String info, String recoverToken);

	public void onSwitchAccount();

	public void onSwitchAccount(String info);

	public void onAuthResult(UToken token);

	public void onLogout();

	public void onPayResult(PayResult result);
}
