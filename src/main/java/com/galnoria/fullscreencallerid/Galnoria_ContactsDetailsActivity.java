/*
 * Reads the current contact from Galnoria_CallerUtil's static fields and acts on it. The sync
 * confirmation inserts the contact as a new raw contact under the first Google account. The
 * overflow popup edits, calls or texts it, or toggles its row in the local table kept by
 * Galnoria_DatabaseHandler. The popup picks its BLOCK/UNBLOCK label by scanning that table for
 * call_number, and the toggle rescans it before deleting or inserting. The preview button sets the
 * "theme_activity" flag in the "mypref" preferences to true and onBackPressed sets it to false; an
 * interstitial ad requested at creation is shown on back only if it has loaded by then.
 */
package com.galnoria.fullscreencallerid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Detail screen for the contact whose data sits in Galnoria_CallerUtil. It offers syncing to a
 * Google account, a theme preview, and a menu with edit, call, SMS and block actions.
 */
public class Galnoria_ContactsDetailsActivity extends ActionBarActivity {

	LinearLayout ll_sync_with_gmail, ll_preview, ll_theme;
	ImageView iv_back, iv_more;
	Galnoria_DatabaseHandler dbHandler;
	TextView tv_title, tv_name, tv_number;
	InterstitialAd entryInterstitialAd;
	/**
	 * pref and edit both use the private "mypref" file; the single editor is reused for every
	 * write, and each write is followed by commit, which saves synchronously.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_contacts_details);

		// Create an ad.
		entryInterstitialAd = new InterstitialAd(this);
		// loadAd returns at once and loads in the background; onBackPressed checks isLoaded before
		// showing, so a slow or failed load just shows nothing.
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		entryInterstitialAd.loadAd(adRequest);
		
		
		ll_sync_with_gmail = (LinearLayout) findViewById(R.id.ll_sync);
		ll_preview = (LinearLayout) findViewById(R.id.ll_preview);
		ll_theme = (LinearLayout) findViewById(R.id.ll_theme);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);

		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		edit = pref.edit();
		
		// Built here because show_more_dialog reads and writes the table through it, so the popup
		// only works after onCreate.
		dbHandler = new Galnoria_DatabaseHandler(getApplicationContext());
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_more = (ImageView) findViewById(R.id.iv_more);

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		iv_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_more_dialog(v);
			}
		});

		// The labels are filled once, from whatever Galnoria_CallerUtil holds at creation. Later
		// changes to those fields are not shown.
		tv_title.setText(Galnoria_CallerUtil.call_name);
		tv_name.setText(Galnoria_CallerUtil.call_name);
		tv_number.setText(Galnoria_CallerUtil.call_number);

		ll_sync_with_gmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The confirmation dialog is offered only while a network is connected; otherwise
				// only the toast appears and nothing is written.
				if (isNetworkAvailable()) {
					show_dialog();
				} else {

					Toast.makeText(getApplicationContext(),
							"No Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ll_preview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is written and committed before the service starts, so the stored value
				// is already true when the service runs.
				edit.putBoolean("theme_activity", true);
				edit.commit();
				startService(new Intent(getApplicationContext(),
						Galnoria_MyService.class));

			}
		});
		ll_theme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_ThemeActivity.class);
				// Starting an activity from the application context rather than this activity
				// needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP finishes any activities above an
				// existing instance of the theme screen.
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);

			}
		});
	}

	/**
	 * Requests a sync of the "com.android.calendar" authority for the first Google account
	 * returned by AccountManager. If there is no Google account, the name and type stay empty;
	 * show_dialog catches any exception this method throws.
	 */
	public static void syncAllAccounts(Context contextAct) throws Exception {
		AccountManager mAccountManager = AccountManager
				.get(contextAct);

		Account[] accounts = mAccountManager.getAccountsByType("com.google");
		Bundle b = new Bundle();
		String ACCOUNT_NAME = "";
		String ACCOUNT_TYPE = "";
		if (accounts.length != 0) {
			Account account = accounts[0];
			ACCOUNT_NAME = account.name;
			ACCOUNT_TYPE = account.type;
		}
		Account a = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
		ContentResolver.requestSync(a, "com.android.calendar", b);
	}

	/**
	 * Returns the name of the first Google account, or null when the device has none. Every name
	 * is collected and logged, but only index 0 is used.
	 */
	public static String getUsernameLong(Context context) {
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType("com.google");
		List<String> possibleEmails = new LinkedList<String>();

		for (Account account : accounts) {
			// TODO: Check possibleEmail against an email regex or treat
			// account.name as an email address only for certain account.type
			// values.

			possibleEmails.add(account.name);
			Log.i("DGEN ACCOUNT", "CALENDAR LIST ACCOUNT/" + account.name);
		}
		if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
			return possibleEmails.get(0);
		} else
			return null;
	}

	/**
	 * Asks for confirmation and, on yes, runs the account sync and then a three-step contacts
	 * batch for the current contact; no only closes the dialog.
	 */
	public void show_dialog() {
		final Dialog dialog = new Dialog(Galnoria_ContactsDetailsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.galnoria_confirm_alert_dialog);
		dialog.setTitle("Pick Background Image");

		Button yes = (Button) dialog.findViewById(R.id.yes);
		Button no = (Button) dialog.findViewById(R.id.no);

		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
		tv_message
				.setText("Are you sure to synchronize \nthis contact number with FSCI.");
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				// Turns on the global auto-sync switch before asking for the account sync.
				ContentResolver.setMasterSyncAutomatically(true);
				try {
					syncAllAccounts(getApplicationContext());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				// The list is still empty here, so this index is 0. Both data inserts below use
				// withValueBackReference to fill RAW_CONTACT_ID with the id produced by operation
				// 0, so the raw contact insert must stay the first one added.
				int rawContactInsertIndex = ops.size();

				// ac is null when there is no Google account, and is then stored as the raw
				// contact's account name.
				String ac = getUsernameLong(getApplicationContext());
				ops.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, "com.google")
						.withValue(RawContacts.ACCOUNT_NAME, ac).build());

				// Phone row holding call_number, attached to the new raw contact.
				ops.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								Galnoria_CallerUtil.call_number).build());

				// Name row holding call_name as the display name, attached to the same raw
				// contact.
				ops.add(ContentProviderOperation
						.newInsert(
								android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)

						.withValue(
								ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
								Galnoria_CallerUtil.call_name).build());

				// applyBatch runs the three operations in list order against the contacts
				// provider; either exception is only printed.
				try {
					getContentResolver().applyBatch(
							android.provider.ContactsContract.AUTHORITY, ops);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}

				// The toast appears whether or not the batch succeeded.
				Toast.makeText(getApplicationContext(),
						"Check your gmail contact", Toast.LENGTH_SHORT).show();

			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Shows a popup under the anchor view v with edit, call, SMS and block/unblock actions for the
	 * current contact.
	 */
	public void show_more_dialog(View v) {

		final PopupWindow pwindow = new PopupWindow(this);
		// A non-null background lets the popup be closed by an outside touch or the back key.
		pwindow.setBackgroundDrawable(new BitmapDrawable());

		View contentView = getLayoutInflater().inflate(
				R.layout.galnoria_call_more_dialog, null);

		pwindow.setContentView(contentView);

		LinearLayout edit_contact, call, sms, llblock;

		edit_contact = (LinearLayout) contentView
				.findViewById(R.id.lledit_contact);
		call = (LinearLayout) contentView.findViewById(R.id.llcall);
		sms = (LinearLayout) contentView.findViewById(R.id.llsms);
		llblock = (LinearLayout) contentView.findViewById(R.id.llblock);
		final TextView tv_block = (TextView) contentView
				.findViewById(R.id.tv_block);

		// select * returns columns in table order: 0 is cat_id, 1 contact_name, 2 contact_no.
		Cursor c = dbHandler.getdata();
		// Each non-matching row sets BLOCK, and a matching row sets UNBLOCK and stops the scan.
		// With an empty table the label keeps the layout's text. call_number must be non-null,
		// because equals is called on it.
		while (c.moveToNext()) {
			if (Galnoria_CallerUtil.call_number.equals(c.getString(2))) {
				tv_block.setText("UNBLOCK");
				break;
			}
			tv_block.setText("BLOCK");
		}
		c.close();

		edit_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				// call_id must parse as a long; null or non-numeric text makes parseLong throw
				// NumberFormatException.
				intent.setData(ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						Long.parseLong(Galnoria_CallerUtil.call_id)));
				startActivity(intent);
				pwindow.dismiss();
			}
		});
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Galnoria_CallerUtil.call_number));
				startActivity(intent);
				pwindow.dismiss();
			}
		});
		sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// fromParts encodes the number as the sms: URI's scheme-specific part; ACTION_VIEW
				// opens a messaging app on it.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri
						.fromParts("sms", Galnoria_CallerUtil.call_number,
								null));
				startActivity(sendIntent);
				pwindow.dismiss();
			}
		});

		llblock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The table is scanned again on each click rather than trusting the label.
				// Example: with rows for 111 and 222 and call_number 222, row 111 is skipped, row
				// 222 is deleted by its id, and the label becomes BLOCK.
				Cursor c = dbHandler.getdata();
				boolean check_contact_avail = false;
				while (c.moveToNext()) {
					if (c.getString(2).equals(Galnoria_CallerUtil.call_number)) {
						// Column 0 is the cat_id primary key; it is read as text and parsed to an
						// int for deleteContact.
						dbHandler.deleteContact(Integer.parseInt(c.getString(0)));
						check_contact_avail = true;
						tv_block.setText("BLOCK");
						Log.i("block", "Block");
						break;
					} else {
						check_contact_avail = false;
						Log.i("Un  block", "Un  Block");
						Toast.makeText(getApplicationContext(),
								c.getString(2),Toast.LENGTH_SHORT).show();

					}

				}
				c.close();
				// The flag is true only when the loop broke on a match, so a missing number,
				// including an empty table, is inserted and the label switches to UNBLOCK.
				if (!check_contact_avail) {
					tv_block.setText("UNBLOCK");
					dbHandler.insertContact(Galnoria_CallerUtil.call_name,
							Galnoria_CallerUtil.call_number);
				}
				pwindow.dismiss();
			}
		});

		// Focusable lets the popup take key input so back closes it; outside touches also close
		// it.
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		// The popup appears below the overflow icon, shifted 20 pixels down.
		pwindow.showAsDropDown(v, 0, 20);

	}
	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives null and so false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Galnoria_ContactsDetailsActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onBackPressed() {
		// Resets the preview flag and clears the shared thumbnail before the screen finishes.
		edit.putBoolean("theme_activity", false);
		edit.commit();
		Galnoria_CallerUtil.call_thumb = null;
		finish();
		super.onBackPressed();
   // Runs after finish and super.onBackPressed; the ad shows only if its load from onCreate has
   // completed.
   if (entryInterstitialAd.isLoaded()) {
		      entryInterstitialAd.show();
		    }
	}
}
