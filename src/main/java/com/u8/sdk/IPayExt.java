/*
 * Extends the pay plug-in contract with delivering a paid product and reading a product's
 * purchase type.
 */
package com.u8.sdk;

public interface IPayExt extends IPay
{
	public void deliverProduct(String data);

	public int purchaseType(String data);
}
