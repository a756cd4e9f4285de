/*
 * Robolectric tests of the contact details screen. The provider is registered, and the caller
 * fields are set as a tap in the contact list would set them, before the activity is built. The
 * tests cover the preview flag and service start, going back, syncing only with a network and only
 * after a yes, and the popup menu's edit, call, SMS and block actions. Block state is read back
 * through Galnoria_DatabaseHandler.
 */
package com.galnoria.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsDetailsTest {

	Galnoria_ContactsDetailsActivity details;

	@Before
	public void openDetails() {
		// The provider must be registered before the activity is built, because syncing and
		// phones() go through the contacts authority.
		PhoneBook.open();
		Galnoria_CallerUtil.call_id = "7";
		Galnoria_CallerUtil.call_name = "Ada Lovelace";
		Galnoria_CallerUtil.call_number = "+44 20 7946 0001";
		// The caller fields are set before setup, because the screen shows them once created.
		details = Robolectric.buildActivity(Galnoria_ContactsDetailsActivity.class).setup().get();
	}

	@Test
	public void showsTheContactAndBackClearsThePreviewFlag() {
		assertEquals("Ada Lovelace", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("+44 20 7946 0001", ((TextView) details.findViewById(R.id.tv_number)).getText().toString());
		// Preview has to commit the flag before it starts the service, because the service shows
		// nothing while the flag is false.
		details.findViewById(R.id.ll_preview).performClick();
		assertTrue(details.pref.getBoolean("theme_activity", false));
		assertEquals(Galnoria_MyService.class.getName(),
				shadowOf(details).getNextStartedService().getComponent().getClassName());

		// Back clears the flag, so later service starts show nothing, and then closes the screen.
		details.findViewById(R.id.iv_back).performClick();
		assertFalse(details.pref.getBoolean("theme_activity", true));
		assertTrue(details.isFinishing());
	}

	@Test
	public void syncNeedsANetwork() {
		ConnectivityManager network = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a sync tap only shows a toast and opens no confirm dialog.
		shadowOf(network).setActiveNetworkInfo(null);
		details.findViewById(R.id.ll_sync).performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void syncYesInsertsTheContactAndNoDoesNot() {
		details.findViewById(R.id.ll_sync).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// "No" closes the dialog without writing, so the phone table stays empty.
		confirm.findViewById(R.id.no).performClick();
		assertEquals(0, phones().getCount());

		details.findViewById(R.id.ll_sync).performClick();
		// "Yes" inserts the current contact as one new phone row.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertEquals("Check your gmail contact", ShadowToast.getTextOfLatestToast());
		Cursor synced = phones();
		assertTrue(synced.moveToFirst());
		assertEquals("Ada Lovelace", synced.getString(0));
		assertEquals("+44 20 7946 0001", synced.getString(1));
		assertEquals(1, synced.getCount());
	}

	/**
	 * Reads back the name and number of every phone row through the resolver.
	 */
	static Cursor phones() {
		return PhoneBook.resolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
	}

	@Test
	public void menuEditsCallsTextsAndTogglesTheBlock() {
		PopupWindow menu = openMenu();
		menu.getContentView().findViewById(R.id.lledit_contact).performClick();
		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The edit intent points at the contact with the id from call_id, 7.
		assertEquals("content://" + ContactsContract.AUTHORITY + "/contacts/7", edit.getDataString());

		openMenu().getContentView().findViewById(R.id.llcall).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+44 20 7946 0001", call.getData().toString());

		openMenu().getContentView().findViewById(R.id.llsms).performClick();
		Intent sms = shadowOf(details).getNextStartedActivity();
		assertEquals("sms", sms.getData().getScheme());
		assertEquals("+44 20 7946 0001", sms.getData().getSchemeSpecificPart());

		// Another blocked number is added first, so the test shows that unblocking removes only
		// this contact's row.
		Galnoria_DatabaseHandler db = new Galnoria_DatabaseHandler(details);
		db.insertContact("Someone else", "+1 202 555 0199");
		menu = openMenu();
		TextView block = (TextView) menu.getContentView().findViewById(R.id.tv_block);
		assertEquals("BLOCK", block.getText().toString());
		menu.getContentView().findViewById(R.id.llblock).performClick();
		// Block adds the number and relabels the same menu view at once.
		assertEquals("UNBLOCK", block.getText().toString());
		assertEquals(2, db.getdata().getCount());

		menu = openMenu();
		// A freshly opened menu reads the blocked state again and offers UNBLOCK.
		assertEquals("UNBLOCK", ((TextView) menu.getContentView().findViewById(R.id.tv_block)).getText().toString());
		menu.getContentView().findViewById(R.id.llblock).performClick();
		Cursor left = db.getdata();
		assertTrue(left.moveToFirst());
		// Column 2 of the blocked rows holds the number. Only the other contact's row remains.
		assertEquals("+1 202 555 0199", left.getString(2));
		assertEquals(1, left.getCount());
	}

	/**
	 * Every menu action dismisses its popup, so each check opens a new one and uses the latest.
	 */
	PopupWindow openMenu() {
		details.findViewById(R.id.iv_more).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
