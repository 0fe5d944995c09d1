// Stand-in for the native game's view and engine, which are not part of this project: it keeps
// what the activity hands it so that a test can read it back, and a test may set it loading.
package jp.obdelor.a12019636;

import android.content.Context;
import android.view.View;

public class GameView extends View{
	public Activity activity;
	public boolean loading = false;
	public boolean[] addOnBits = new boolean[10];
	public long framesPerSecond;

	public GameView(Context context)
	{
		super(context);
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public boolean isNowLoading()
	{
		return loading;
	}

	public void setAddOnBitSystemData(int bit, boolean on)
	{
		addOnBits[bit] = on;
	}

	public void setFramesPerSecond(long framesPerSecond)
	{
		this.framesPerSecond = framesPerSecond;
	}
}
