/*
 * The U8 auth server's answer to a channel login: on success the U8 user ID and name, the channel
 * (sdk) user ID and name, the session token and the server's extension; on failure only isSuc()
 * false.
 */
package com.u8.sdk.verify;

public class UToken
{
	private boolean suc;
	private String userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;

	/**
	 * A failed auth.
	 */
	public UToken()
	{
		this.suc = false;
	}

	/**
	 * A successful auth.
	 */
	public UToken(String userID, String sdkUserID, String username, String sdkUsername, String token, String extension)
	{
		this.suc = true;
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
	}

	public boolean isSuc()
	{
		return suc;
	}

	public String getUserID()
	{
		return userID;
	}

	public String getSdkUserID()
	{
		return sdkUserID;
	}

	public String getUsername()
	{
		return username;
	}

	public String getSdkUsername()
	{
		return sdkUsername;
	}

	public String getToken()
	{
		return token;
	}

	public String getExtension()
	{
		return extension;
	}
}
