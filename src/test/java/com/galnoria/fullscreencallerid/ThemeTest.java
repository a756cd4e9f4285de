/*
 * Walks the theme screen: each theme button must store its number under answer_themes and swap the
 * preview on the default theme button, which opens a dialog whose answer decides what follows. Yes
 * only shows a toast naming the chosen theme, while no, tried on a rebuilt activity, starts
 * Galnoria_MyService.
 */
package com.galnoria.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	@Test
	public void aPickedThemeIsSavedShownAndReportedByTheDefaultThemeDialog() {
		// Robolectric's Settings.canDrawOverlays is made to report true before the activity
		// starts.
		ShadowSettings.setCanDrawOverlays(true);
		Galnoria_ThemeActivity theme = Robolectric.buildActivity(Galnoria_ThemeActivity.class).setup().get();
		assertEquals(R.drawable.theme_1, shadowOf(theme.btn_default_theme.getBackground()).getCreatedFromResId());
		int[] buttons = { R.id.btn_theme_buttons, R.id.btn_theme_slide, R.id.btn_theme_no_buttons };
		int[] previews = { R.drawable.theme_1, R.drawable.theme_2, R.drawable.theme_3 };
		String[] names = { "button theme", "slide on screen", "no button" };
		// Picks run from the last theme to the first, so each click changes the stored number: 3,
		// then 2, then 1.
		for (int i = 2; i >= 0; i--) {
			theme.findViewById(buttons[i]).performClick();
			assertEquals(i + 1, theme.pref.getInt("answer_themes", 0));
			assertEquals(previews[i], shadowOf(theme.btn_default_theme.getBackground()).getCreatedFromResId());
			theme.findViewById(R.id.btn_default_theme).performClick();
			// Opening the default theme dialog sets theme_activity, and the back button at the end
			// clears it, read there with a true default so only a stored false passes.
			assertTrue(theme.pref.getBoolean("theme_activity", false));
			ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
			assertEquals("Your default theme is : " + names[i], ShadowToast.getTextOfLatestToast());
		}
		// None of the yes answers started a service.
		assertEquals(null, shadowOf(theme).getNextStartedService());

		// Writing 2 directly shows that a new activity takes its preview from the stored number
		// alone.
		theme.pref.edit().putInt("answer_themes", 2).commit();
		theme = Robolectric.buildActivity(Galnoria_ThemeActivity.class).setup().get();
		assertEquals(R.drawable.theme_2, shadowOf(theme.btn_default_theme.getBackground()).getCreatedFromResId());
		theme.findViewById(R.id.btn_default_theme).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		assertEquals(Galnoria_MyService.class.getName(), shadowOf(theme).getNextStartedService().getComponent().getClassName());

		theme.findViewById(R.id.iv_back).performClick();
		assertFalse(theme.pref.getBoolean("theme_activity", true));
	}
}
