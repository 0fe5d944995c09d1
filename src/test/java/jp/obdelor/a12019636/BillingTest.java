/*
 * Checks how the activity's purchase, price and restore calls turn IabHelper's answers into error
 * numbers, the isBilling flag, prices and the game view's ten add-on bits. A test sets up the
 * store with setPaid and setPrice before calling the activity. Every call finishes before it
 * returns, so the results are checked straight away with no idle().
 */
package jp.obdelor.a12019636;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class BillingTest extends ActivityTestBase {
	/**
	 * Product i has the SKU of this prefix followed by the single digit i, so products run from 0
	 * to 9.
	 */
	static final String SKU_PREFIX = "jp.obdelor.a12019636.00";

	@Test
	public void unpaidPurchaseFailsWithErrorFour() {
		// The store does not treat this SKU as paid, so the purchase fails with error 4, isBilling
		// is cleared again and bit 3 stays off.
		activity.requestAddPayment(3);

		assertEquals(4, activity.getErrorNo());
		assertFalse(activity.isBilling());
		assertFalse(activity.view().addOnBits[3]);
		// The stand-in's store takes no result, so it goes on to super.
		activity.onActivityResult(2, android.app.Activity.RESULT_OK, null);
	}

	@Test
	public void paidPurchaseSetsItsAddOnBit() {
		// Once the SKU is marked paid, the purchase flow succeeds and the store owns the SKU from
		// then on.
		IabHelper.setPaid(SKU_PREFIX + "3");

		activity.requestAddPayment(3);

		assertEquals(0, activity.getErrorNo());
		assertFalse(activity.isBilling());
		assertArrayEquals(new boolean[] {false, false, false, true, false, false, false, false, false, false},
				activity.view().addOnBits);
	}

	@Test
	public void pricesLineUpWithTheProducts() {
		// A price with a thousands separator still parses, so "¥1,200" gives 1200. Products the
		// store has no price for read -1.
		IabHelper.setPrice(SKU_PREFIX + "2", "¥1,200");
		IabHelper.setPrice(SKU_PREFIX + "5", "¥980");

		activity.requestProductData();

		assertEquals(0, activity.getErrorNo());
		assertFalse(activity.isBilling());
		for (int i = 0; i < 10; i++) {
			assertEquals(i == 2 ? 1200 : i == 5 ? 980 : -1, activity.getPrice(i));
		}
	}

	@Test
	public void restoreWritesEveryAddOnBit() {
		// The store must own product 1 before the add-on bits are scrambled. Restore then writes
		// all ten bits from ownership, turning 0 and 9 off and 1 back on.
		IabHelper.setPaid(SKU_PREFIX + "1");
		activity.requestAddPayment(1);
		activity.view().addOnBits = new boolean[] {true, false, false, false, false, false, false, false, false, true};

		activity.restoreCompletedTransactions();

		assertEquals(0, activity.getErrorNo());
		assertArrayEquals(new boolean[] {false, true, false, false, false, false, false, false, false, false},
				activity.view().addOnBits);
	}

	@Test
	public void withoutNetworkEveryBillingCallFails() {
		// The SKU is paid and priced, so only the missing network can cause the failures below.
		IabHelper.setPaid(SKU_PREFIX + "0");
		IabHelper.setPrice(SKU_PREFIX + "0", "¥100");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// A null network and a disconnected network both count as offline. Each of the three calls
		// then fails with error 4 and changes nothing.
		for (NetworkInfo info : new NetworkInfo[] {null, disconnected}) {
			shadowOf(cm).setActiveNetworkInfo(info);

			activity.requestAddPayment(0);
			assertEquals(4, activity.getErrorNo());
			assertFalse(activity.isBilling());
			assertFalse(activity.view().addOnBits[0]);

			activity.requestProductData();
			assertEquals(4, activity.getErrorNo());
			assertFalse(activity.isBilling());
			assertEquals(-1, activity.getPrice(0));

			activity.restoreCompletedTransactions();
			assertEquals(4, activity.getErrorNo());
		}
	}
}
