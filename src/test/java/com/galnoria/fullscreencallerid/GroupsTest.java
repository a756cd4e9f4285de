/*
 * Robolectric tests of the group list, group details and the header and bottom controls that the
 * groups and theme screens share. The first test fills the contacts provider through PhoneBook and
 * checks each row's title and the number of phone numbers counted for it. The other tests follow
 * the details screen's preview, theme and back actions, and the overlay permission prompt,
 * settings popup, more-apps popup and bottom buttons on both screens. Started activities are read
 * from the application's shadow, because the group adapter starts its screen from the application
 * context.
 */
package com.galnoria.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads one visible row of the list as "title count" from the two text views of a group row.
	 */
	static String row(ListView list, int position) {
		View row = list.getChildAt(position);
		return ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_number)).getText();
	}

	@Test
	public void listsGroupsWithTheirNumberCountsAndATapOpensTheGroup() {
		// With the overlay permission granted, the screen doesn't start the permission prompt, so
		// the next started activity is the one the tap opens.
		ShadowSettings.setCanDrawOverlays(true);
		PhoneBook.open();
		// The first contact has two numbers, so a group holding it and the second contact counts 2
		// + 1 = 3.
		long ada = PhoneBook.contact("Ada Lovelace", "+44 20 7946 0001", "+44 20 7946 0002");
		long grace = PhoneBook.contact("Grace Hopper", "+1 202 555 0199");
		PhoneBook.contact("Alan Turing", "+44 161 496 0000");
		PhoneBook.group("Friends", 0, 1, ada, grace);
		PhoneBook.group("Family", 0, 1, grace);
		// Arguments are title, deleted, visible, then member raw contact ids. "Old" is marked
		// deleted and "Hidden" is not visible.
		PhoneBook.group("Old", 1, 1, ada);
		PhoneBook.group("Hidden", 0, 0, grace);

		Activity groups = Robolectric.buildActivity(Galnoria_GroupContactsActivity.class).setup().get();
		// Lets work posted to the main looper during setup run, so the rows exist before they are
		// read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) groups.findViewById(R.id.listview);
		// All four groups are listed in insertion order, not sorted by title. The deleted and
		// hidden groups count 0 numbers although each has a member.
		assertEquals(4, list.getChildCount());
		assertEquals("Friends 3", row(list, 0));
		assertEquals("Family 1", row(list, 1));
		assertEquals("Old 0", row(list, 2));
		assertEquals("Hidden 0", row(list, 3));

		// The row tap stores the group's title in Galnoria_CallerUtil.group_name. The details
		// screen built from the started intent takes its title from there.
		list.getChildAt(1).performClick();
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(Galnoria_GroupDetailsActivity.class.getName(), open.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(Galnoria_GroupDetailsActivity.class, open).setup().get();
		assertEquals("Family", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void groupDetailsPreviewsOpensTheThemeAndGoesBackToTheGroups() {
		// Set directly, as a tap on the "Family" row would set it.
		Galnoria_CallerUtil.group_name = "Family";
		Galnoria_GroupDetailsActivity details = Robolectric.buildActivity(Galnoria_GroupDetailsActivity.class).setup().get();
		details.findViewById(R.id.ll_preview).performClick();
		// As on the contact details screen, preview commits the flag and then starts the service.
		assertTrue(details.pref.getBoolean("theme_activity", false));
		assertEquals(Galnoria_MyService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		details.findViewById(R.id.ll_theme).performClick();
		assertEquals(Galnoria_ThemeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// Back clears the flag and goes to the group list instead of only closing.
		details.findViewById(R.id.iv_back).performClick();
		assertFalse(details.pref.getBoolean("theme_activity", true));
		assertEquals(Galnoria_GroupContactsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The groups and theme screens each have the same prompt, popups and bottom buttons. */
	@Test
	public void groupsAndThemeScreensAskForTheOverlayAndOfferTheirPopupsAndButtons() {
		// Without the overlay permission, each screen shows a toast on creation and starts the
		// system settings page for this package.
		ShadowSettings.setCanDrawOverlays(false);
		// Both screens run the same checks in the same order.
		for (Class<? extends Activity> screen : new Class[] { Galnoria_GroupContactsActivity.class, Galnoria_ThemeActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			assertEquals("Pleas Enable apllication Permission", ShadowToast.getTextOfLatestToast());
			Intent prompt = shadowOf(activity).getNextStartedActivity();
			assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, prompt.getAction());
			assertEquals("package:" + app().getPackageName(), prompt.getDataString());

			activity.findViewById(R.id.iv_setting).performClick();
			View settings = shadowOf(app()).getLatestPopupWindow().getContentView();
			// The settings popup hides its sync entry on these screens.
			assertEquals(View.GONE, settings.findViewById(R.id.llsync).getVisibility());
			settings.findViewById(R.id.llusage).performClick();
			assertStarted(Galnoria_UsageSettingActivity.class);
			activity.findViewById(R.id.iv_setting).performClick();
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lldesign).performClick();
			assertStarted(Galnoria_DesignSettingActivity.class);
			activity.findViewById(R.id.iv_setting).performClick();
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.llstring).performClick();
			assertStarted(Galnoria_StringSettingActivity.class);

			// Each popup item is clicked on a freshly opened popup, taken as the latest one.
			View more = moreApps(activity);
			more.findViewById(R.id.llshare).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			// Share starts a chooser that wraps an ACTION_SEND intent. Its text names the app and
			// ends with this package's store id.
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Full Screen Caller ID"));
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));
			moreApps(activity).findViewById(R.id.llrateus).performClick();
			// Rate us opens the store page for this package through the market scheme.
			assertEquals("market://details?id=" + app().getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
			moreApps(activity).findViewById(R.id.llmore_app).performClick();
			assertEquals("play.google.com", shadowOf(activity).getNextStartedActivity().getData().getHost());
			moreApps(activity).findViewById(R.id.llprivacy_policy).performClick();
			assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

			// The three bottom buttons start the contacts, groups and theme screens, each with
			// CLEAR_TOP, as assertStarted checks.
			activity.findViewById(R.id.btn_contacts).performClick();
			assertStarted(Galnoria_MainActivity.class);
			activity.findViewById(R.id.btn_group).performClick();
			assertStarted(Galnoria_GroupContactsActivity.class);
			activity.findViewById(R.id.btn_theme).performClick();
			assertStarted(Galnoria_ThemeActivity.class);
		}
	}

	static View moreApps(Activity activity) {
		activity.findViewById(R.id.btn_more_app).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		return popup.getContentView();
	}

	/**
	 * Checks that the next started activity is the given screen and that it was started with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	static void assertStarted(Class<? extends Activity> screen) {
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
