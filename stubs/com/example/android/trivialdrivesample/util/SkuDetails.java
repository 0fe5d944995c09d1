// Part of the billing stand-in (see IabHelper): a SKU's price as the store shows it.
package com.example.android.trivialdrivesample.util;

public class SkuDetails{
	private final String price;

	/**
	 * Holds only a price, unlike the sample's JSON-parsed details.
	 */
	SkuDetails(String price)
	{
		this.price = price;
	}

	public String getPrice()
	{
		return price;
	}
}
