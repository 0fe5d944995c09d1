// Stand-in for the ad service's LTV conversions, which are not rebuilt: it sends nothing and logs
// what it was asked to send.
package jp.appAdForce.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager{
	private final Map<String, Integer> params = new LinkedHashMap<String, Integer>();

	public LtvManager(AdManager ad)
	{
	}

	public void addParam(String name, int value)
	{
		params.put(name, value);
	}

	public void sendLtvConversion(int id)
	{
		Log.d(AdManager.TAG, "sendLtvConversion " + id + " " + params);
	}
}
