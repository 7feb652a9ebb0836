/*
 * Array helper for the plug-ins' supported-method tables.
 */
package com.u8.sdk.utils;

public class Arrays
{
	/**
	 * True when arr holds an element equal to value.
	 */
	public static boolean contain(String[] arr, String value)
	{
		for (String item : arr)
		{
			if (item.equals(value))
			{
				return true;
			}
		}
		return false;
	}
}
