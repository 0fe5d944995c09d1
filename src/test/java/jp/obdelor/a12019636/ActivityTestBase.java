/*
 * Gives every test a freshly created and resumed Activity, along with helpers that turn text into
 * Shift_JIS bytes and run the main looper's queued work.
 */
package jp.obdelor.a12019636;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the launcher Activity as Android does; each test then plays the native game's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {
	ActivityController<Activity> controller;
	Activity activity;

	@Before
	public void start() {
		// The billing store and isRequest are static and outlive a test, so they are cleared
		// before the activity is built, because start-up already uses billing.
		IabHelper.clearStore();
		Activity.isRequest = false;
		// setup() takes the activity through create, start and resume, as a real launch would.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
	}

	static byte[] sjis(String text) throws Exception {
		return text.getBytes("Shift_JIS");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
