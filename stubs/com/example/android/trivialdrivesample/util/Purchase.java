// Part of the billing stand-in (see IabHelper): one purchase of a SKU.
package com.example.android.trivialdrivesample.util;

public class Purchase{
	private final String sku;
	private final String developerPayload;
	private final int purchaseState;

	/**
	 * Set from values; the sample's Purchase parses store JSON.
	 */
	Purchase(String sku, String developerPayload, int purchaseState)
	{
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.purchaseState = purchaseState;
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}

	public int getPurchaseState()
	{
		return purchaseState;
	}
}
