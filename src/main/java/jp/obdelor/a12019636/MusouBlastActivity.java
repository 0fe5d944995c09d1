/*
 * onCreate builds the screen once: the GameView is added as the layout's first child before the
 * layout becomes the content view. The package-private accessors then hand both objects to code in
 * the same package, such as the tests.
 */
package jp.obdelor.a12019636;

import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * The base of the game's activity: a RelativeLayout is the content view, and the game view fills it.
 */
public class MusouBlastActivity extends android.app.Activity{
	private RelativeLayout layout_;
	private GameView view_;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		layout_ = new RelativeLayout(this);
		view_ = new GameView(this);
		layout_.addView(view_);
		setContentView(layout_);
	}

	RelativeLayout layout()
	{
		return layout_;
	}

	GameView view()
	{
		return view_;
	}
}
