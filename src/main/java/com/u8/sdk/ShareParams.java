/*
 * What to share: the image as a URL (a local file is "file://" + path), a title and a text.
 */
package com.u8.sdk;

public class ShareParams
{
	private String imgUrl;
	private String title;
	private String content;

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
