/*
 * Robolectric tests of the call-screen service, started the way the theme screen's default-theme
 * dialog starts it. Preferences are committed before the start, because the service reads them
 * when it shows the screen. overlays() finds the shown screen among the window manager's views by
 * its window type. The tests check the saved look, the notification, that a repeated start adds
 * nothing, the timer after answering, each answer and end path, vibration per key, and that a
 * false preview flag shows nothing.
 */
package com.galnoria.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewServiceTest {

	SharedPreferences pref;

	@Before
	public void callerAndSettings() {
		// Granted so that the theme screen doesn't start the permission prompt.
		ShadowSettings.setCanDrawOverlays(true);
		// The service takes the caller it shows from these fields.
		Galnoria_CallerUtil.call_name = "Ada Lovelace";
		Galnoria_CallerUtil.call_number = "+44 20 7946 0001";
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
	}

	/** The theme screen's default-theme dialog: its second image starts the preview. */
	Galnoria_MyService previewFromTheTheme() {
		// The theme screen commits the preview flag before it starts the service, so the started
		// service shows its screen.
		Galnoria_ThemeActivity theme = Robolectric.buildActivity(Galnoria_ThemeActivity.class).setup().get();
		theme.findViewById(R.id.btn_default_theme).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		Intent start = shadowOf(theme).getNextStartedService();
		// The intent the screen started is replayed into a real service instance, and
		// onStartCommand runs once.
		return Robolectric.buildService(Galnoria_MyService.class, start).create().startCommand(0, 1).get();
	}

	static List<View> overlays() {
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> shown = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			// Only overlay-type windows count, which is the type the service uses from API 26 on.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
				shown.add(view);
			}
		}
		return shown;
	}

	static View find(int id) {
		// Searches the first shown call screen. After an end removes the old screen, that is the
		// newest one.
		return overlays().get(0).findViewById(id);
	}

	@Test
	public void showsTheSavedScreenCountsAnsweredCallAndEndsIt() {
		// Theme 1 shows the buttons. The answer label and colour, the name colour, the two sizes
		// and the answer vibration are saved, and the number is hidden.
		pref.edit().putInt("answer_themes", 1).putString("answer", "Pick up").putInt("answer_color", Color.BLUE)
				.putInt("name_color", Color.YELLOW).putBoolean("display_number", false).putInt("content_size", 20)
				.putInt("button_size", 24).putBoolean("viberate_call_answerd", true).commit();
		Galnoria_MyService service = previewFromTheTheme();

		assertEquals(1, overlays().size());
		TextView name = (TextView) find(R.id.tv_name);
		assertEquals("Ada Lovelace", name.getText().toString());
		assertEquals(Color.YELLOW, name.getCurrentTextColor());
		// The text size is set in pt, so the expected pixel size is 20 pt converted with the
		// display metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 20,
				service.getResources().getDisplayMetrics()), name.getTextSize(), 0.01);
		assertEquals(View.GONE, find(R.id.tv_number).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.tv_timer).getVisibility());
		TextView answer = (TextView) find(R.id.btn_answer);
		assertEquals("Pick up", answer.getText().toString());
		assertEquals(Color.BLUE, ((ColorDrawable) answer.getBackground()).getColor());
		// Unsaved keys keep their defaults, here the English label and red.
		assertEquals("Cancel", ((TextView) find(R.id.btn_cancel)).getText().toString());
		assertEquals(Color.RED, ((ColorDrawable) find(R.id.btn_cancel).getBackground()).getColor());
		assertEquals(View.GONE, find(R.id.sb_slide).getVisibility());
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent opens = shadowOf(shadowOf(notifications).getNotification(Galnoria_Notifs.notifId).contentIntent).getSavedIntent();
		assertEquals(Galnoria_MainActivity.class.getName(), opens.getComponent().getClassName());

		// A second start while the screen is shown adds no second window.
		service.onStartCommand(null, 0, 2);
		assertEquals(1, overlays().size());

		Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
		answer.performClick();
		// The 300 ms answer vibration is running right after the click.
		assertTrue(shadowOf(vibrator).isVibrating());
		// The first tick ran inside answer(). Sixty-five one-second steps give sixty-five more
		// ticks, so 65 seconds shows "01:05", long after the vibration has stopped.
		for (int second = 0; second < 65; second++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertEquals("01:05", ((TextView) find(R.id.tv_timer)).getText().toString());
		assertFalse(shadowOf(vibrator).isVibrating());

		find(R.id.btn_cancel).performClick();
		// The end vibration key was never saved, so ending doesn't vibrate. It still removes the
		// window, cancels the notification and stops the service.
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(0, overlays().size());
		assertNull(shadowOf(notifications).getNotification(Galnoria_Notifs.notifId));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void slideAnswersAndEndsNoButtonThemeEndsOnATap() {
		// Here only the end vibrates, so the two vibration keys can be told apart.
		pref.edit().putInt("answer_themes", 2).putBoolean("viberate_call_answerd", false)
				.putBoolean("viberate_call_end", true).commit();
		Galnoria_MyService service = previewFromTheTheme();
		assertEquals(View.GONE, find(R.id.ll_buttons).getVisibility());
		SeekBar slide = (SeekBar) find(R.id.sb_slide);
		Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
		slide.setProgress(slide.getMax());
		// The saved listener is called directly, as a release at the bar's end would call it.
		shadowOf(slide).getOnSeekBarChangeListener().onStopTrackingTouch(slide);
		assertFalse(shadowOf(vibrator).isVibrating());
		// 3500 ms covers the ticks at 1000, 2000 and 3000 ms, so the timer reads "00:03".
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals("00:03", ((TextView) find(R.id.tv_timer)).getText().toString());
		// Releasing at 0 ends the call, with the end vibration.
		slide.setProgress(0);
		shadowOf(slide).getOnSeekBarChangeListener().onStopTrackingTouch(slide);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(0, overlays().size());

		// A new preview with theme 3 shows neither the buttons nor the slider, and a tap anywhere
		// on the screen ends it.
		pref.edit().putInt("answer_themes", 3).commit();
		previewFromTheTheme();
		assertEquals(View.GONE, find(R.id.ll_buttons).getVisibility());
		assertEquals(View.GONE, find(R.id.sb_slide).getVisibility());
		overlays().get(0).performClick();
		assertEquals(0, overlays().size());
	}

	@Test
	public void showsNothingWhenThePreviewFlagIsOff() {
		// A start with the flag committed as false shows no window and stops the service.
		pref.edit().putBoolean("theme_activity", false).commit();
		Galnoria_MyService service = Robolectric.buildService(Galnoria_MyService.class).create()
				.startCommand(0, 1).get();
		assertEquals(0, overlays().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
