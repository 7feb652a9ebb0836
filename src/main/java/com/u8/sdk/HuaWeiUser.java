/*
 * Adapts the user plugin interface to HuaWeiSDK. Constructing it initialises the SDK with the
 * global parameters, and login, recover and logout are forwarded to the singleton.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

import java.util.Map;

public class HuaWeiUser extends U8UserAdapter
{
	private String[] supportedMethods = new String[]{
			"login", "logout", "recover"
	};

	@Override
	public void login() {
		HuaWeiSDK.getInstance().login();
	}

	@Override
	public void recover(String s) {
		HuaWeiSDK.getInstance().login();
	}
	public HuaWeiUser(Activity context) {
		// When a first_launch parameter exists, its value is appended as an extra supported method
		// name; a value X makes isSupportMethod("X") true.
		String firstLaunch = U8SDK.getInstance().getSDKParams().getString("first_launch");
		if(firstLaunch != null){
			supportedMethods = insertArray(supportedMethods,firstLaunch);
		}
		HuaWeiSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	/**
	 * Copies arr into an array one slot longer and puts str in the last slot. An empty arr gives
	 * an array holding only str.
	 */
	public String[] insertArray(String[] arr, String str){
		String[] newArr = new String[arr.length +1];
		for (int i = 0, j = 0; i < arr.length; i++, j++) {
			newArr[j] = arr[i];
		}
		newArr[newArr.length - 1] = str;
		return newArr;
	}
	@Override
	public void logout() {
		HuaWeiSDK.getInstance().logout();
	}


	@Override
	public Map<String,String> loginResultToMap(String loginResult){
		return HuaWeiSDK.getInstance().loginResultToMap(loginResult);
	}

	@Override
	public boolean isSupportMethod(String method) {
		return Arrays.contain(supportedMethods, method);
	}

}
