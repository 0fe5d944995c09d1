/*
 * Forwards a tagged debug message unchanged to Android's Log.d.
 */
package jp.obdelor.a12019636;

import android.util.Log;

public class KTLog{
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
