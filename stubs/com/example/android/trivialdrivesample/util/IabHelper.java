// Stand-in for the in-app billing helper and its store, a billing service that is not rebuilt. It
// answers unpaid: a purchase flow fails and an inventory holds no prices and no purchases, unless a
// test's own call has set a price for a SKU (setPrice) or marked a SKU paid (setPaid). A paid SKU's
// purchase flow succeeds and the SKU is owned from then on. It starts no store screen.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper{
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final Map<String, String> prices = new HashMap<String, String>();
	private static final Set<String> paid = new HashSet<String>();
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener{
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public static void setPrice(String sku, String price)
	{
		prices.put(sku, price);
	}

	public static void setPaid(String sku)
	{
		paid.add(sku);
	}

	public static void clearStore()
	{
		prices.clear();
		paid.clear();
		owned.clear();
	}

	public void startSetup(OnIabSetupFinishedListener listener)
	{
		// Reports success at once. The sample's helper binds to the billing service first and can
		// report a failed setup.
		listener.onIabSetupFinished(new IabResult(RESULT_OK));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		if (!paid.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED), null);
			return;
		}
		Purchase purchase = new Purchase(sku, extraData, 0);
		owned.put(sku, purchase);
		listener.onIabPurchaseFinished(new IabResult(RESULT_OK), purchase);
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
	{
		Inventory inventory = new Inventory();
		inventory.purchases.putAll(owned);
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				if (prices.containsKey(sku)) {
					inventory.details.put(sku, new SkuDetails(prices.get(sku)));
				}
			}
		}
		return inventory;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Always false, so no activity result is ever consumed. The sample's helper handles the
		// result of its own purchase request.
		return false;
	}

	public void dispose()
	{
	}
}
