/*
 * Drives the started Activity through the calls the native game makes, then checks the results
 * through Robolectric shadows. The checks cover the layout's children, started intents, dialogs,
 * window flags, the killed-process record and the lines logged under the AdForce tag. Calls that
 * change views are followed by idle(), which runs the main looper's queued work before anything is
 * checked. Static state, Activity.isRequest and the IabHelper store, is reset by ActivityTestBase
 * before every test, so tests do not see each other's purchases, prices or flags.
 */
package jp.obdelor.a12019636;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.android.trivialdrivesample.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class ActivityTest extends ActivityTestBase {
	/**
	 * Collects, in logging order, every message logged under the tag AdForce, the tag that the ad
	 * classes log with. Entry 0 is the sendConversion sent while the activity started.
	 */
	static List<String> adLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdForce")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startOpensTheGameLayoutAndSetsUpBilling() {
		RelativeLayout layout = activity.layout();
		assertSame(layout, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(activity.view(), layout.getChildAt(0));
		// The layout has three children: the game view at index 0 and two text fields at 1 and 2,
		// both GONE until shown. TextFieldTest reaches them as ids 0 and 1.
		assertEquals(3, layout.getChildCount());
		assertEquals(View.GONE, layout.getChildAt(1).getVisibility());
		assertEquals(View.GONE, layout.getChildAt(2).getVisibility());
		// Start-up must also hand the activity to the game view, give the layout to the engine's
		// MediaPlayer and route the volume keys to the music stream.
		assertSame(activity, activity.view().activity);
		assertSame(layout, jp.co.koeitecmo.ktgl.android.MediaPlayer.layout);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertTrue(adLog().get(0).startsWith("sendConversion "));

		// The store's price text is turned into a plain number: "¥120" for product 0 gives 120,
		// with the currency sign dropped.
		IabHelper.setPrice("jp.obdelor.a12019636.000", "¥120");
		activity.requestProductData();
		assertEquals(120, activity.getPrice(0));
	}

	/**
	 * Runs queued work first so that the browser start has happened. It then insists on an
	 * ACTION_VIEW intent and returns its URI; each call consumes one started intent.
	 */
	String openedUrl() {
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void browserOpensTheInquiryFormAndUrls() throws Exception {
		// The user name arrives as Shift_JIS bytes but leaves in the URL percent-encoded as UTF-8,
		// so 太郎 becomes %E5%A4%AA%E9%83%8E.
		activity.DisplayInquiryWebBrowser(7, sjis("太郎"));
		String url = openedUrl();
		assertTrue(url, url.contains("&d_model=" + Build.MODEL + "&d_os=" + Build.VERSION.RELEASE + "&d_userid=7&d_username=%E5%A4%AA%E9%83%8E&d_=and1"));
		// An id of -1 with a null name leaves out both d_userid and d_username: d_os is followed
		// directly by d_=and1.
		activity.DisplayInquiryWebBrowser(-1, null);
		url = openedUrl();
		assertTrue(url, url.contains("&d_os=" + Build.VERSION.RELEASE + "&d_=and1"));
		activity.DisplayWebBlowserToGetNewVersionApp();
		assertTrue(openedUrl().contains("?id=jp.obdelor.a12019636."));
		activity.DisplayWebBrowserGeneral(sjis("https://example.com/a"));
		assertEquals("https://example.com/a", openedUrl());
		// A null URL must start no activity at all, so the next started activity stays null even
		// after idling.
		activity.DisplayWebBrowserGeneral(null);
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void deviceModelAndVersionInShiftJis() throws Exception {
		assertArrayEquals(sjis(Build.MODEL), activity.GetDeviceModel());
		assertArrayEquals(sjis(Build.VERSION.RELEASE), activity.GetDeviceSystemVersion());
	}

	@Test
	public void alertsCloseOnlyWithOk() throws Exception {
		// Alert texts are decoded as UTF-8, unlike the Shift_JIS used by the browser and
		// text-field calls.
		activity.ShowAlertWithTitle("題".getBytes("UTF-8"), "本文".getBytes("UTF-8"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("題", shadowOf(dialog).getTitle().toString());
		assertEquals("本文", shadowOf(dialog).getMessage().toString());
		// Back and touches outside cannot close the alert, so IsAlertVisible stays true until the
		// neutral OK button is clicked.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		assertTrue(activity.IsAlertVisible());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(activity.IsAlertVisible());

		// ShowAlert takes no title and uses the app_name string instead.
		activity.ShowAlert("本文".getBytes("UTF-8"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertTrue(activity.IsAlertVisible());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(activity.IsAlertVisible());
	}

	@Test
	public void backAsksToQuitAndYesEndsTheGame() {
		// Back does not leave at once: it opens the quit dialog, and nothing is killed while that
		// dialog waits for an answer.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.finish_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.finish_dialog_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(activity.getString(R.string.finish_dialog_button_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// Yes both finishes the activity and kills the app's own process, so the native game ends
		// with it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void keepScreenSetsAndClearsTheFlag() {
		// The keep-screen-on flag changes only after idle, so each check follows an idle() call.
		activity.setKeepScreen();
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.resetKeepScreen();
		idle();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void framesPerSecondReachTheGameView() {
		// The frame rate reaches the game view at once, with no idle needed.
		activity.SetFramesPerSecond(30);
		assertEquals(30, activity.view().framesPerSecond);
	}

	@Test
	public void ltvConversionsAreSent() {
		// The tutorial sends LTV conversion 2396 with no parameters. A purchase of 1200 sends 2397
		// with _price=1200 and also a BLAST event with value 1200 and quantity 1. subList(1, 4)
		// skips the start-up conversion at entry 0.
		activity.FOXSetLtvTutorial();
		activity.FOXSetLtvBuy(1200);
		assertEquals(Arrays.asList("sendLtvConversion 2396 {}", "sendLtvConversion 2397 {_price=1200}",
				"sendEvent BLAST null null null 1200 1"), adLog().subList(1, 4));
	}

	@Test
	public void networkTimeAndMemoryQueries() {
		assertTrue(activity.IsInternetAvailable());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no active network at all counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.IsInternetAvailable());

		// getNowTime is static and counts whole seconds; the delta of 1 allows for a second
		// ticking over between the two reads.
		assertEquals(System.currentTimeMillis() / 1000L, Activity.getNowTime(), 1);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		memoryInfo.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
		// getNowMemory reports the ActivityManager's availMem as it is.
		assertEquals(123456789L, activity.getNowMemory());
	}

	@Test
	public void pauseHidesTheFocusedFieldAndClearsTheRequest() {
		// Opening field 0 for editing makes it visible and focused. The pause must then hide it,
		// end editing and clear isRequest, without killing the process.
		activity.OpenEditing(0, false);
		idle();
		Activity.isRequest = true;

		controller.pause();

		assertEquals(View.GONE, activity.layout().getChildAt(1).getVisibility());
		assertFalse(activity.IsEditing());
		assertFalse(Activity.isRequest);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pauseWhileLoadingEndsTheGameUnlessBilling() {
		// While the game view reports loading, a pause kills the process only when
		// Activity.isRequest is false. The resume in between makes the second pause a real
		// lifecycle step.
		activity.view().loading = true;
		Activity.isRequest = true;
		controller.pause();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		controller.resume();
		Activity.isRequest = false;
		controller.pause();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void destroyEndsTheGame() {
		// Neither pause nor stop kills the process; only destroy does.
		controller.pause().stop();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void fadingWebViewRedrawsAndIsRemovedAtTheEnd() {
		// Both classes are inner classes of Activity, so they are built on the activity instance
		// with activity.new.
		Activity.AlwaysDrawWebView webview = activity.new AlwaysDrawWebView(activity);
		activity.layout().addView(webview);
		Activity.WebViewAlphaAnimation fade = activity.new WebViewAlphaAnimation(webview, activity.layout(), 1f, 0f);
		// The animation serves as its own listener, which is what removes the web view from the
		// layout when the fade ends.
		fade.setAnimationListener(fade);

		// Every draw invalidates the web view again, so it keeps redrawing.
		webview.onDraw(new Canvas());
		assertTrue(shadowOf(webview).wasInvalidated());

		fade.setDuration(100);
		webview.startAnimation(fade);
		// One second of looper time runs the 100 ms fade to its end. An index of -1 proves that
		// the view was removed from the layout.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(-1, activity.layout().indexOfChild(webview));
	}
}
