/*
 * Lists the device's contact groups with a phone-number count for each, and provides the bottom
 * navigation and two popup menus. onCreate starts loading an interstitial ad and, on API 23 and
 * later, opens the overlay-permission settings if drawing over other apps is not allowed. It then
 * reads every group's id and title and calls getAllNumbersFromGroupId for each group, filling
 * list_group and list_no as parallel lists for Galnoria_GroupAdapter. show_more_dialog opens the
 * settings screens, and show_more_app opens the store, share and policy links. onBackPressed shows
 * the interstitial only if it has finished loading.
 */
package com.galnoria.fullscreencallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Lint is silenced because Settings.canDrawOverlays is API 23 only; the call is guarded by the
 * SDK_INT check below.
 */
@SuppressLint("NewApi")
public class Galnoria_GroupContactsActivity extends Activity {

	ListView listview;
	/**
	 * Parallel to list_no: index i in both lists describes the same group, and the count is kept
	 * as a String for the adapter.
	 */
	ArrayList<String> list_group;
	ArrayList<String> list_no;
	/**
	 * Replaced on every loop iteration, so after onCreate it holds only the numbers of the last
	 * group read.
	 */
	ArrayList<String> group_members;
	ImageView iv_setting;
	ImageView iv_back;
	
	InterstitialAd entryInterstitialAd;
	
	ImageView btn_contacts,btn_group,btn_theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_group_contacts);

		// Loading starts here so the ad may be ready by the time the user presses back;
		// onBackPressed checks isLoaded before showing it.
		entryInterstitialAd = new InterstitialAd(Galnoria_GroupContactsActivity.this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		final AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(Galnoria_GroupContactsActivity.this)) {

				Toast.makeText(getApplicationContext(),
						"Pleas Enable apllication Permission",
						Toast.LENGTH_SHORT).show();

				// Opens this app's own overlay-permission page by passing a "package" URI built
				// from the package name.
				Intent myIntent = new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(),
						null);
				myIntent.setData(uri);
				startActivity(myIntent);

			}

		}
		
		list_group = new ArrayList<String>();
		list_no = new ArrayList<String>();
		group_members = new ArrayList<String>();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show_more_dialog(v);
			}
		});
		
		listview = (ListView) findViewById(R.id.listview);

		// The projection order fixes the column indexes used below: 0 is _ID and 1 is TITLE.
		Cursor groups_cursor = getContentResolver().query(
				ContactsContract.Groups.CONTENT_URI,
				new String[] { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE }, null, null, null);

		if (groups_cursor != null) {

			while (groups_cursor.moveToNext()) {
				String group_title = groups_cursor.getString(1);
				String id = groups_cursor.getString(0);
				list_group.add(group_title);

				// This counts phone numbers, not contacts, so a group whose two members have one
				// and two numbers shows "3", and a hidden or deleted group shows "0".
				group_members = getAllNumbersFromGroupId(id);

				list_no.add(Integer.toString(group_members.size()));
			}
			groups_cursor.close();
		}

		Galnoria_GroupAdapter adapter = new Galnoria_GroupAdapter(
				getApplicationContext(), list_group, list_no);

		listview.setAdapter(adapter);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		ImageView btn_more_app = (ImageView) findViewById(R.id.btn_more_app);
		btn_more_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_more_app(v);
			}
		});
		
		btn_contacts=(ImageView)findViewById(R.id.btn_contacts);
		btn_group=(ImageView)findViewById(R.id.btn_group);
		btn_theme=(ImageView)findViewById(R.id.btn_theme);
		
		// CLEAR_TOP with NEW_TASK brings an existing instance of the target forward and finishes
		// the activities above it, instead of stacking a new copy; btn_group does this for this
		// same screen.
		btn_contacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_MainActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
			}
		});
		
		btn_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_GroupContactsActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
			}
		});
		
		btn_theme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_ThemeActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
			}
		});

	}

	/**
	 * Returns every phone number of every member of the group with the given row id, in cursor
	 * order and with duplicates kept. The id must belong to a group that is not deleted and is
	 * visible; otherwise the scan finds no match and the list is empty.
	 */
	@SuppressWarnings("deprecation")
	public ArrayList<String> getAllNumbersFromGroupId(String groupId) {
		// The placeholders take "0" and "1", selecting rows with DELETED=0 and GROUP_VISIBLE=1.
		String where = ContactsContract.Groups.DELETED + "=? and "
				+ ContactsContract.Groups.GROUP_VISIBLE + "=?";

		String[] params = new String[] { "0", "1" };

		Cursor c = getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null,
				where, params, null);
		c.moveToFirst();

		// The loop moves the cursor by hand and runs at most cnt times, one step per group row.
		final int cnt = c.getCount();

		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 0; i < cnt; i++) {
			String id = c.getString(c.getColumnIndex(ContactsContract.Groups._ID));

			if (id.equals(groupId)) {
				String[] cProjection = { ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Data.CONTACT_ID };
				// Group-membership data rows store the group's row id in DATA1, so this selects
				// one row per member, and each row yields its CONTACT_ID.
				Cursor groupCursor = getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						cProjection,
						ContactsContract.Data.DATA1 + "= ? AND " + ContactsContract.Data.MIMETYPE + "='"
								+ ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'",
						new String[] { id }, null);
				if (groupCursor != null) {
					if (groupCursor.moveToFirst()) {
						do {
							long pid = groupCursor.getLong(groupCursor
									.getColumnIndex(ContactsContract.Data.CONTACT_ID));

							// Every phone row of the contact is appended, so a contact with three
							// numbers adds three entries.
							Cursor ph_cus = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + pid, null, null);

							if (ph_cus.moveToFirst()) {

								int numberIndex = ph_cus
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

								do {
									String phoneNumber = ph_cus.getString(numberIndex);
									numbers.add(phoneNumber);
								} while (ph_cus.moveToNext());
							}
							ph_cus.close();

						} while (groupCursor.moveToNext());
					}
					groupCursor.close();
				}
				// The scan stops at the first group whose _ID matches, since _ID identifies a
				// single row.
				break;
			}
			c.moveToNext();
		}
		c.close();

		return numbers;
	}
	
	/**
	 * Shows a popup 20 px below the anchor view with the usage, design and string settings
	 * entries; the sync entry is hidden, and each entry starts its screen and then dismisses the
	 * popup.
	 */
	public void show_more_dialog(View v) {
		
		final PopupWindow pwindow = new PopupWindow(
				Galnoria_GroupContactsActivity.this);
		// A background drawable is set so that touches outside the popup dismiss it once
		// setOutsideTouchable is on.
		pwindow.setBackgroundDrawable(new BitmapDrawable());
		View contentView = getLayoutInflater().inflate(
				R.layout.galnoria_falconpop_window, null);
		pwindow.setContentView(contentView);

		LinearLayout usage = (LinearLayout) contentView
				.findViewById(R.id.llusage);
		LinearLayout design = (LinearLayout) contentView
				.findViewById(R.id.lldesign);
		LinearLayout string_setting = (LinearLayout) contentView
				.findViewById(R.id.llstring);
		LinearLayout llsync = (LinearLayout) contentView
				.findViewById(R.id.llsync);

		llsync.setVisibility(View.GONE);
		usage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_UsageSettingActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
				pwindow.dismiss();
			}
		});

		design.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_DesignSettingActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
				pwindow.dismiss();
			}
		});

		string_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_StringSettingActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
				pwindow.dismiss();
			}
		});

		// Being focusable lets the popup take key events, so back closes it before it reaches the
		// activity.
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		pwindow.showAsDropDown(v, 0, 20);
	}
	
	/**
	 * Same popup setup as show_more_dialog, with entries that dismiss the popup before starting an
	 * outside viewer, share chooser or store page.
	 */
	public void show_more_app(View v){
		
		final PopupWindow pwindow = new PopupWindow(Galnoria_GroupContactsActivity.this);
		pwindow.setBackgroundDrawable(new BitmapDrawable());
		View contentView = getLayoutInflater().inflate(R.layout.galnoria_share_more_popup, null);
		pwindow.setContentView(contentView);
		
		LinearLayout more_app=(LinearLayout)contentView.findViewById(R.id.llmore_app);
		LinearLayout share_app=(LinearLayout)contentView.findViewById(R.id.llshare);
		LinearLayout rate_us=(LinearLayout)contentView.findViewById(R.id.llrateus);
		LinearLayout privacy_policy=(LinearLayout)contentView.findViewById(R.id.llprivacy_policy);
		
		more_app.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		
		share_app.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The share text contains the app's name and a store details link built from the
				// package name.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Try this awesome application "+getResources().getString(R.string.app_name)+" .click the link to download now "+"http://play.google.com/store/apps/details?id="
						+ getPackageName());
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}
		});
		
		rate_us.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				// The market scheme opens the store app directly at this package's page.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		
		privacy_policy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				Uri uri = Uri.parse("https://developer.example/privacy-policy");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});
		
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(
			    ViewGroup.LayoutParams.WRAP_CONTENT,
			    ViewGroup.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		pwindow.showAsDropDown(v, 0, 20);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}
}
