// Part of the billing stand-in (see IabHelper): the prices and purchases that a store query found.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only two of the lookups in the sample's Inventory.
 */
public class Inventory{
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return details.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return purchases.get(sku);
	}
}
