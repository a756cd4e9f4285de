/*
 * Drives the three settings screens through Robolectric as a user would: it taps rows, answers the
 * dialogs they open, then checks both the preference written and the icon, swatch or label shown.
 * Colour and name choices are also checked on a freshly built activity of the same class, which
 * must read the stored value back on start. The two static helpers read what a view shows: the
 * drawable resource behind a switch icon and the colour of a swatch.
 */
package com.galnoria.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void usageSwitchesFlipTheirSettingAndIcon() {
		Galnoria_UsageSettingActivity usage = Robolectric.buildActivity(Galnoria_UsageSettingActivity.class).setup().get();
		int[] rows = { R.id.rel_display_name, R.id.rel_display_number, R.id.rel_display_timer,
				R.id.rel_viberate_call_answerd, R.id.rel_viberate_call_end };
		int[] icons = { R.id.iv_display_name, R.id.iv_display_number, R.id.iv_display_timer,
				R.id.iv_viberate_call_answerd, R.id.iv_viberate_call_end };
		String[] keys = { "display_name", "display_number", "display_call_timer", "viberate_call_answerd", "viberate_call_end" };
		for (int i = 0; i < 5; i++) {
			// Each index pairs a clickable row, its icon and its preference key; the first three
			// switches start on and the last two off, which i < 3 encodes.
			boolean on = i < 3;
			assertEquals(keys[i], on ? R.drawable.on : R.drawable.off, icon(usage, icons[i]));
			// Two taps per switch: the first flips it and the second flips it back, so each switch
			// ends where it began.
			for (int tap = 0; tap < 2; tap++) {
				usage.findViewById(rows[i]).performClick();
				on = !on;
				// The default passed is the opposite of the expected value, so the assertion fails
				// if the tap stored nothing under the key.
				assertEquals(on, usage.pref.getBoolean(keys[i], !on));
				assertEquals(keys[i], on ? R.drawable.on : R.drawable.off, icon(usage, icons[i]));
			}
		}
	}

	static int icon(Galnoria_UsageSettingActivity usage, int id) {
		// Robolectric's drawable shadow reports the resource id the background was created from,
		// which is how the on and off icons are told apart.
		return shadowOf(usage.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static int swatch(Galnoria_DesignSettingActivity design, int id) {
		// The cast throws ClassCastException unless the swatch background is a ColorDrawable.
		return ((ColorDrawable) design.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void aPickedColourReachesTheSwatchAndLasts() {
		Galnoria_DesignSettingActivity design = Robolectric.buildActivity(Galnoria_DesignSettingActivity.class).setup().get();
		// Defaults before any pick: answer green, cancel red, timer white.
		assertEquals(Color.GREEN, swatch(design, R.id.iv_answer_color));
		assertEquals(Color.RED, swatch(design, R.id.iv_cancel_color));
		assertEquals(Color.WHITE, swatch(design, R.id.iv_timer_color));

		design.findViewById(R.id.rel_answer_color).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The test relies on fixed child positions in the picker's view: a preview at child 0 and
		// SeekBars at children 1 and 3.
		ViewGroup bars = (ViewGroup) shadowOf(picker).getView();
		assertEquals(Color.GREEN, ((ColorDrawable) bars.getChildAt(0).getBackground()).getColor());
		((SeekBar) bars.getChildAt(1)).setProgress(240);
		assertEquals(Color.BLUE, ((ColorDrawable) bars.getChildAt(0).getBackground()).getColor());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work queued on the main looper before the swatch and the preference are read.
		ShadowLooper.idleMainLooper();
		assertEquals(Color.BLUE, swatch(design, R.id.iv_answer_color));
		assertEquals(Color.BLUE, design.pref.getInt("answer_color", 0));

		design.findViewById(R.id.rel_timer_color).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		bars = (ViewGroup) shadowOf(picker).getView();
		assertEquals(Color.WHITE, ((ColorDrawable) bars.getChildAt(0).getBackground()).getColor());
		((SeekBar) bars.getChildAt(3)).setProgress(0);
		// Cancel after moving bar 3 to 0 must discard the change: the dialog closes, the timer
		// swatch stays white and no timer_color key is written.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(picker.isShowing());
		assertEquals(Color.WHITE, swatch(design, R.id.iv_timer_color));
		assertFalse(design.pref.contains("timer_color"));

		// A fresh activity must show the stored blue without another pick.
		design = Robolectric.buildActivity(Galnoria_DesignSettingActivity.class).setup().get();
		assertEquals(Color.BLUE, swatch(design, R.id.iv_answer_color));
		assertEquals(Color.BLUE, design.pref.getInt("answer_color", 0));
	}

	@Test
	public void aPickedTextSizeIsStoredAndShown() {
		Galnoria_DesignSettingActivity design = Robolectric.buildActivity(Galnoria_DesignSettingActivity.class).setup().get();
		// Button size shows 18pt before any choice.
		assertEquals("18pt", design.tv_button_size.getText().toString());
		int[] rows = { R.id.ll_button_text_size, R.id.ll_content_text_size };
		TextView[] labels = { design.tv_button_size, design.tv_content_size };
		String[] keys = { "button_size", "content_size" };
		for (int i = 0; i < 2; i++) {
			design.findViewById(rows[i]).performClick();
			Dialog sizes = ShadowDialog.getLatestDialog();
			ListView list = (ListView) sizes.findViewById(R.id.listview);
			// Idling the main looper lets the list lay out its rows before getChildAt reads one.
			ShadowLooper.idleMainLooper();
			assertEquals(11, list.getAdapter().getCount());
			assertEquals("10pt", ((TextView) list.getChildAt(0)).getText().toString());
			// Sizes run in steps of 2 from 10pt, so 11 entries reach 30pt; position 5 gives 20pt
			// for the button size and position 6 gives 22pt for the content size, as 20 + 2 * i
			// predicts.
			shadowOf(list).performItemClick(5 + i);
			assertEquals(20 + 2 * i, design.pref.getInt(keys[i], 0));
			assertEquals((20 + 2 * i) + "pt", labels[i].getText().toString());
			// Picking an item also closes the sizes dialog.
			assertFalse(sizes.isShowing());
		}
	}

	@Test
	public void buttonNamesAreSavedAndAnEmptyNameIsRefused() {
		Galnoria_StringSettingActivity names = Robolectric.buildActivity(Galnoria_StringSettingActivity.class).setup().get();
		names.findViewById(R.id.ll_answer).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.edt_str);
		// The field opens holding the current name, which defaults to Answer.
		assertEquals("Answer", name.getText().toString());
		name.setText("");
		dialog.findViewById(R.id.btn_ok).performClick();
		// An empty name is refused: a toast asks for one, the dialog stays open and no answer key
		// is stored.
		assertEquals("Please enter button name.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(names.pref.contains("answer"));

		name.setText("Pick up");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Pick up", names.pref.getString("answer", null));
		assertEquals("Pick up", names.tv_answer.getText().toString());
		// Renaming answer leaves the cancel label at its default.
		assertEquals("Cancel", names.tv_cancel.getText().toString());

		names.findViewById(R.id.ll_cancel).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_str)).setText("Hang up");
		// The dialog's cancel button throws the typed text away, so no cancel key exists
		// afterwards; a second dialog is then opened to save it.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(names.pref.contains("cancel"));
		names.findViewById(R.id.ll_cancel).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_str)).setText("Hang up");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Hang up", names.pref.getString("cancel", null));
		assertEquals("Hang up", names.tv_cancel.getText().toString());
		// Saving the cancel name leaves the stored answer name as it was.
		assertEquals("Pick up", names.pref.getString("answer", null));

		// A fresh activity must show both stored names.
		names = Robolectric.buildActivity(Galnoria_StringSettingActivity.class).setup().get();
		assertEquals("Pick up", names.tv_answer.getText().toString());
		assertEquals("Hang up", names.tv_cancel.getText().toString());
	}
}
