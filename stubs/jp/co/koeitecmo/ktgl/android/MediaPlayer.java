// Stand-in for the engine's media player, which is not part of this project: it keeps the layout
// it is given and plays nothing.
package jp.co.koeitecmo.ktgl.android;

import android.widget.RelativeLayout;

public class MediaPlayer{
	public static RelativeLayout layout;

	public static void setLayout(RelativeLayout _layout)
	{
		layout = _layout;
	}

	public void pause()
	{
	}

	public void stop()
	{
	}

	public void clear()
	{
	}
}
