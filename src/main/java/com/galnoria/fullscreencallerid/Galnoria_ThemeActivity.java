/*
 * Theme picker screen that stores the chosen answer style as answer_themes (1, 2 or 3) in "mypref"
 * and mirrors it on a preview image. onCreate loads an interstitial ad, which onBackPressed shows
 * only if loading has finished by then. It also clears the theme_activity flag, which is set true
 * only when the preview is tapped and cleared again by the contacts button and by back. The
 * preview's dialog either reports the saved theme or starts Galnoria_MyService, and two popups
 * lead to the other settings screens and to store, share and policy links.
 */
package com.galnoria.fullscreencallerid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Galnoria_ThemeActivity extends Activity {

	ImageView btn_theme_button;
	ImageView btn_theme_slide;
	ImageView btn_theme_no_button;
	ImageView btn_default_theme;
	ImageView btn_contacts;
	ImageView btn_group;
	ImageView btn_theme;

	ImageView iv_back;
	ImageView iv_setting;

	/**
	 * Loaded once per onCreate; never shown before the user leaves with back.
	 */
	InterstitialAd entryInterstitialAd;
	SharedPreferences pref;
	SharedPreferences.Editor edit;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_theme);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		entryInterstitialAd.loadAd(adRequest);

		// Settings.canDrawOverlays exists only from API 23, hence the version check and the NewApi
		// suppression; below 23 no runtime check is made.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this)) {

				Toast.makeText(getApplicationContext(),
						"Pleas Enable apllication Permission", Toast.LENGTH_SHORT).show();
				Intent myIntent = new Intent(
						android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				// A package URI opens the overlay setting for this app rather than the full list;
				// setup below still runs, so the screen is ready when the user returns.
				Uri uri = Uri.fromParts("package", getApplicationContext()
						.getPackageName(), null);
				myIntent.setData(uri);
				startActivity(myIntent);
			}
		}
		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		edit = pref.edit();
		btn_theme_button = (ImageView) findViewById(R.id.btn_theme_buttons);
		btn_theme_slide = (ImageView) findViewById(R.id.btn_theme_slide);
		btn_theme_no_button = (ImageView) findViewById(R.id.btn_theme_no_buttons);
		btn_default_theme = (ImageView) findViewById(R.id.btn_default_theme);
		ImageView btn_more_app = (ImageView) findViewById(R.id.btn_more_app);
		btn_more_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show_more_app(v);
			}
		});
		// Reset on every creation, so a stale true from an earlier visit does not carry over.
		edit.putBoolean("theme_activity", false);
		edit.commit();
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		// Missing key reads as 1; a stored value outside 1 to 3 leaves the background the layout
		// gives. Example: stored 2 gives theme_2.
		if (pref.getInt("answer_themes", 1) == 1)
			btn_default_theme.setBackgroundResource(R.drawable.theme_1);
		if (pref.getInt("answer_themes", 1) == 2)
			btn_default_theme.setBackgroundResource(R.drawable.theme_2);
		if (pref.getInt("answer_themes", 1) == 3)
			btn_default_theme.setBackgroundResource(R.drawable.theme_3);

		iv_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				show_more_dialog(v);
			}
		});
		btn_theme_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),
						"Button theme is selected", Toast.LENGTH_SHORT).show();
				// Each theme button stores its number and sets the matching drawable, the same 1
				// to theme_1, 2 to theme_2, 3 to theme_3 mapping used above.
				edit.putInt("answer_themes", 1);
				edit.commit();
				btn_default_theme.setBackgroundResource(R.drawable.theme_1);
			}
		});

		btn_theme_slide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),
						"slide screen theme is selected", Toast.LENGTH_SHORT).show();
				edit.putInt("answer_themes", 2);
				edit.commit();
				btn_default_theme.setBackgroundResource(R.drawable.theme_2);

			}
		});

		btn_theme_no_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),
						"no button theme is selected", Toast.LENGTH_SHORT).show();
				edit.putInt("answer_themes", 3);
				edit.commit();
				btn_default_theme.setBackgroundResource(R.drawable.theme_3);
			}
		});

		btn_default_theme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Committed before the dialog opens and left true after it closes, until contacts
				// or back clear it.
				edit.putBoolean("theme_activity", true);
				edit.commit();
				show_dialog();

			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_contacts = (ImageView) findViewById(R.id.btn_contacts);
		btn_group = (ImageView) findViewById(R.id.btn_group);
		btn_theme = (ImageView) findViewById(R.id.btn_theme);
		btn_contacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit.putBoolean("theme_activity", false);
				edit.commit();
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_MainActivity.class);
				// With CLEAR_TOP, an instance of the target already in the task has the activities
				// above it removed instead of a second copy being stacked.
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
			}
		});
		btn_group.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_GroupContactsActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
			}
		});

		btn_theme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relaunching this same class with CLEAR_TOP and no SINGLE_TOP finishes and
				// recreates the current instance, so onCreate runs again, reloading the ad and
				// resetting theme_activity.
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_ThemeActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
			}
		});
	}

	/**
	 * The "yes" image reports the saved theme. The "no" image starts Galnoria_MyService to
	 * preview it.
	 */
	public void show_dialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.galnoria_cust_alert_dialog);
		dialog.setTitle("Pick Background Image");

		final ImageView pick_theme = (ImageView) dialog.findViewById(R.id.yes);
		ImageView theme_preview = (ImageView) dialog.findViewById(R.id.no);
		pick_theme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String message = "";
				// A stored value outside 1 to 3 leaves message empty, giving a blank toast.
				if (pref.getInt("answer_themes", 1) == 1)
					message = "Your default theme is : button theme";
				if (pref.getInt("answer_themes", 1) == 2)
					message = "Your default theme is : slide on screen";
				if (pref.getInt("answer_themes", 1) == 3)
					message = "Your default theme is : no button";
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
		theme_preview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The service is started with no extras.
				Intent intent = new Intent(getApplicationContext(),
						Galnoria_MyService.class);
				startService(intent);
			}
		});
		dialog.show();
	}

	public void show_more_dialog(View v) {

		final PopupWindow pwindow = new PopupWindow(this);
		// A non-null background is needed alongside setOutsideTouchable for a touch outside the
		// popup to dismiss it.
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
		LinearLayout sync = (LinearLayout) contentView
				.findViewById(R.id.llsync);
		// The sync row is hidden on this screen, leaving usage, design and string settings.
		sync.setVisibility(View.GONE);
		usage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_UsageSettingActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Each row starts its screen first and then dismisses the popup, so the popup
				// never outlives the selection.
				startActivity(i1);
				pwindow.dismiss();
			}
		});
		design.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_DesignSettingActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
				pwindow.dismiss();
			}
		});
		string_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_StringSettingActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i1);
				pwindow.dismiss();

			}
		});
		pwindow.setFocusable(true);
		// Sizes the popup to its inflated content; showAsDropDown then places it under the tapped
		// view, offset 20 pixels down.
		pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		pwindow.showAsDropDown(v, 0, 20);
	}

	public void show_more_app(View v) {

		final PopupWindow pwindow = new PopupWindow(this);
		pwindow.setBackgroundDrawable(new BitmapDrawable());

		View contentView = getLayoutInflater().inflate(
				R.layout.galnoria_share_more_popup, null);
		pwindow.setContentView(contentView);

		LinearLayout more_app = (LinearLayout) contentView
				.findViewById(R.id.llmore_app);
		LinearLayout share_app = (LinearLayout) contentView
				.findViewById(R.id.llshare);
		LinearLayout rate_us = (LinearLayout) contentView
				.findViewById(R.id.llrateus);
		LinearLayout privacy_policy = (LinearLayout) contentView
				.findViewById(R.id.llprivacy_policy);
		more_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				Uri uri = Uri
						.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);
			}
		});

		share_app.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Share text is built from the app name resource and this package's store link, so
				// it follows the installed package name.
				String shareBody = "Try this awesome application "
						+ getResources().getString(R.string.app_name)
						+ " .click the link to download now "
						+ "http://play.google.com/store/apps/details?id="
						+ getPackageName();
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}

		});

		rate_us.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				// The market scheme hands the package id to whichever store app handles it.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);

			}
		});
		privacy_policy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindow.dismiss();
				Uri uri = Uri
						.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/pub");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToMarket);

			}
		});
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		pwindow.showAsDropDown(v, 0, 20);
	}

	@Override
	public void onBackPressed() {
		// Cleared before leaving so the flag reads false once this screen is gone.
		edit.putBoolean("theme_activity", false);
		edit.commit();
		super.onBackPressed();
		finish();
		// finish has already been requested, so a loaded ad appears as the screen closes; an ad
		// still loading is dropped.
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

}
