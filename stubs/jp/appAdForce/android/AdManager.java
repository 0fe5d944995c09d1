// Stand-in for the ad conversion service, which is not rebuilt: it sends nothing and logs what it
// was asked to send.
package jp.appAdForce.android;

import android.content.Context;
import android.util.Log;

public class AdManager{
	static final String TAG = "AdForce";

	public AdManager(Context context)
	{
	}

	public void sendConversion(String url)
	{
		Log.d(TAG, "sendConversion " + url);
	}
}
