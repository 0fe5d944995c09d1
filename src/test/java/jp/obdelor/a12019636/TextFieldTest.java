/*
 * Covers the text fields that the native game drives by id: showing and placing them, opening and
 * closing editing, and moving text in and out as Shift_JIS bytes. View changes appear only after
 * idle(), while IsEditing changes at the moment of the call. Only ids 0 and 1 exist; other ids
 * give false or null.
 */
package jp.obdelor.a12019636;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

public class TextFieldTest extends ActivityTestBase {
	/**
	 * Field id n is layout child n + 1, because child 0 is the game view.
	 */
	EditText field(int id) {
		return (EditText) activity.layout().getChildAt(id + 1);
	}

	@Test
	public void displayStartShowsTheFieldAndDisplayEndHidesIt() throws Exception {
		// Id 2 is out of range: nothing is shown and editing does not start.
		activity.DisplayStart(2, 0, 0, 100, 30, 12, sjis("x"), sjis("y"));
		assertFalse(activity.IsEditing());

		// The arguments are id, left, top, width, height, text size, hint and text, with both
		// strings in Shift_JIS. Editing is on as soon as the call returns, but the placement can
		// only be read after idle.
		activity.DisplayStart(1, 10, 20, 300, 40, 24, sjis("名前"), sjis("太郎"));
		assertTrue(activity.IsEditing());
		idle();

		EditText field = field(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
		assertTrue(activity.IsDisplay(1));
		assertFalse(activity.IsDisplay(0));
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(40, params.height);
		assertEquals(24f, field.getTextSize(), 0f);
		assertEquals("名前", field.getHint().toString());
		assertEquals("太郎", field.getText().toString());

		// DisplayEnd hides the field with GONE, so it no longer takes up space in the layout.
		activity.DisplayEnd(1);
		idle();
		assertFalse(activity.IsDisplay(1));
		assertEquals(View.GONE, field.getVisibility());
	}

	@Test
	public void editingEndsOnDoneOrEnterUp() {
		// A true second argument gives a number-only keyboard, and false gives plain text. Either
		// way the field takes focus and editing starts.
		activity.OpenEditing(0, true);
		idle();
		EditText field = field(0);
		assertTrue(field.isFocused());
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		assertTrue(activity.IsEditing());
		TextView.OnEditorActionListener listener = shadowOf(field).getOnEditorActionListener();

		// Done is consumed and ends editing.
		assertTrue(listener.onEditorAction(field, EditorInfo.IME_ACTION_DONE, null));
		assertFalse(activity.IsEditing());

		activity.OpenEditing(0, false);
		idle();
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
		// The Enter key's down event is consumed but leaves editing on; only the up event ends it.
		// Other keys are not consumed, so the listener returns false.
		assertTrue(listener.onEditorAction(field, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertTrue(activity.IsEditing());
		assertTrue(listener.onEditorAction(field, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertFalse(activity.IsEditing());
		assertFalse(listener.onEditorAction(field, EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void closingEndsEditingOnlyWhenAFieldHasFocus() throws Exception {
		// DisplayStart with empty strings starts editing without focusing a field. CloseEditing
		// and CloseKeyboard then leave editing on, because no field has focus.
		activity.DisplayStart(0, 0, 0, 100, 30, 12, sjis(""), sjis(""));
		activity.CloseEditing();
		activity.CloseKeyboard();
		idle();
		assertTrue(activity.IsEditing());

		activity.OpenEditing(0, false);
		idle();
		activity.CloseEditing();
		idle();
		assertFalse(activity.IsEditing());

		// A focused field 1 is enough for CloseKeyboard to end editing as well.
		activity.OpenEditing(1, false);
		idle();
		activity.CloseKeyboard();
		idle();
		assertFalse(activity.IsEditing());
	}

	@Test
	public void textRoundTripsInShiftJis() throws Exception {
		// GetText can return more bytes than the text itself, so only the leading bytes are
		// compared. An id outside 0 and 1 gives null.
		activity.SetText(0, sjis("日本語のテキスト"));
		idle();
		assertEquals("日本語のテキスト", field(0).getText().toString());
		byte[] expected = sjis("日本語のテキスト");
		assertArrayEquals(expected, Arrays.copyOf(activity.GetText(0), expected.length));
		assertNull(activity.GetText(2));

		// These two bytes must convert both ways to the character at index 1 of the extra_text
		// resource. The round trip is checked through SetText and GetText, then through the three
		// converter methods directly.
		String extra = activity.getString(R.string.extra_text).substring(1, 2);
		byte[] pair = {(byte) 0xf0, (byte) 0x41};
		activity.SetText(1, pair);
		idle();
		assertEquals(extra, field(1).getText().toString());
		assertArrayEquals(pair, Arrays.copyOf(activity.GetText(1), 2));
		// convertSjisToUtfReturnByte returns UTF-8 bytes. convertUtfToSjis can return trailing
		// bytes, like GetText, so again only the leading pair is compared.
		assertArrayEquals(extra.getBytes("UTF-8"), activity.convertSjisToUtfReturnByte(pair));
		assertArrayEquals(pair, Arrays.copyOf(activity.convertUtfToSjis(extra.getBytes("UTF-8")), 2));
		assertEquals(extra, activity.convertByteToString(extra.getBytes("UTF-8")));
	}

	@Test
	public void setEnableSwitchesTheField() {
		// IsEnable reads the state only after idle has applied it. An out-of-range id reads false.
		activity.SetEnable(0, false);
		idle();
		assertFalse(activity.IsEnable(0));
		activity.SetEnable(0, true);
		idle();
		assertTrue(activity.IsEnable(0));
		assertFalse(activity.IsEnable(2));
	}
}
