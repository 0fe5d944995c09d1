// Stand-in for the ad service's analytics, which are not rebuilt: it sends nothing and logs what it
// was asked to send.
package jp.appAdForce.android;

import android.content.Context;
import android.util.Log;

public class AnalyticsManager{
	public static void sendEvent(Context context, String event, String action, String label, String orderId, int value, int quantity)
	{
		Log.d(AdManager.TAG, "sendEvent " + event + " " + action + " " + label + " " + orderId + " " + value + " " + quantity);
	}
}
