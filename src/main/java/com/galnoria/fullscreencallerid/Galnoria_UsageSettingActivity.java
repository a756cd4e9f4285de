/*
 * Shows five on/off switches for caller-screen display and call vibration, each backed by a
 * boolean in the "mypref" SharedPreferences file. onCreate reads each key once to pick the on or
 * off drawable for its icon. Each row's click listener then reads the stored value again, writes
 * the opposite value with commit, and swaps the icon. All five listeners share one editor, and the
 * name, number and timer keys default to true while both vibration keys default to false.
 */
package com.galnoria.fullscreencallerid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Galnoria_UsageSettingActivity extends Activity {

	/**
	 * Icons show each setting's current state; the matching rel_ rows below receive the taps.
	 */
	ImageView iv_display_name;
	ImageView iv_display_number;
	ImageView iv_display_timer;
	ImageView iv_viberate_answered;
	ImageView iv_viberate_end;

	/**
	 * Both are set in onCreate before any listener is attached, so every click handler can use
	 * them.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	RelativeLayout rel_display_name;
	RelativeLayout rel_display_number;
	RelativeLayout rel_display_timer;
	RelativeLayout rel_viberate_answered;
	RelativeLayout rel_viberate_end;

	ImageView iv_back;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_usage_setting);
 
		// The file name and keys must match exactly wherever these settings are read.
		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		// One editor is reused by every listener; commit writes each change synchronously before
		// the icon is swapped.
		edit = pref.edit();

		rel_display_name = (RelativeLayout) findViewById(R.id.rel_display_name);
		rel_display_number = (RelativeLayout) findViewById(R.id.rel_display_number);
		rel_display_timer = (RelativeLayout) findViewById(R.id.rel_display_timer);
		rel_viberate_answered = (RelativeLayout) findViewById(R.id.rel_viberate_call_answerd);
		rel_viberate_end = (RelativeLayout) findViewById(R.id.rel_viberate_call_end);

		iv_display_name = (ImageView) findViewById(R.id.iv_display_name);
		iv_display_number = (ImageView) findViewById(R.id.iv_display_number);
		iv_display_timer = (ImageView) findViewById(R.id.iv_display_timer);
		iv_viberate_answered = (ImageView) findViewById(R.id.iv_viberate_call_answerd);
		iv_viberate_end = (ImageView) findViewById(R.id.iv_viberate_call_end);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The default passed here must match the one in the row's listener. For example, with
		// display_name unset, the icon shows on (default true), and the first tap reads true,
		// stores false and shows off. If the two defaults differed, the first tap would store the
		// state already shown.
		if (pref.getBoolean("display_name", true)) {
			iv_display_name.setBackgroundResource(R.drawable.on);
		} else {
			iv_display_name.setBackgroundResource(R.drawable.off);
		}

		if (pref.getBoolean("display_number", true)) {
			iv_display_number.setBackgroundResource(R.drawable.on);
		} else {
			iv_display_number.setBackgroundResource(R.drawable.off);
		}

		if (pref.getBoolean("display_call_timer", true)) {
			iv_display_timer.setBackgroundResource(R.drawable.on);
		} else {
			iv_display_timer.setBackgroundResource(R.drawable.off);
		}

		// The vibration keys default to false, so on a fresh install these icons show off and the
		// first tap stores true.
		if (pref.getBoolean("viberate_call_answerd", false)) {
			iv_viberate_answered.setBackgroundResource(R.drawable.on);
		} else {
			iv_viberate_answered.setBackgroundResource(R.drawable.off);
		}

		if (pref.getBoolean("viberate_call_end", false)) {
			iv_viberate_end.setBackgroundResource(R.drawable.on);
		} else {
			iv_viberate_end.setBackgroundResource(R.drawable.off);

		}

		rel_display_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The toggle reads the saved value rather than the icon, so the stored setting
				// decides the new state.
				boolean b = pref.getBoolean("display_name", true);
				if (b) {
					edit.putBoolean("display_name", false);
					edit.commit();
					iv_display_name.setBackgroundResource(R.drawable.off);
				} else {
					edit.putBoolean("display_name", true);
					edit.commit();
					iv_display_name.setBackgroundResource(R.drawable.on);

				}

			}
		});

		rel_display_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				boolean b = pref.getBoolean("display_number", true);
				if (b) {
					edit.putBoolean("display_number", false);
					edit.commit();
					iv_display_number.setBackgroundResource(R.drawable.off);
				} else {
					edit.putBoolean("display_number", true);
					edit.commit();
					iv_display_number.setBackgroundResource(R.drawable.on);

				}

			}
		});

		rel_display_timer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				boolean b = pref.getBoolean("display_call_timer", true);
				if (b) {
					edit.putBoolean("display_call_timer", false);
					edit.commit();
					iv_display_timer.setBackgroundResource(R.drawable.off);
				} else {
					edit.putBoolean("display_call_timer", true);
					edit.commit();
					iv_display_timer.setBackgroundResource(R.drawable.on);

				}

			}
		});

		rel_viberate_answered.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Each branch writes a literal value, so this has the same effect as storing the
				// inverse of b.
				boolean b = pref.getBoolean("viberate_call_answerd", false);
				if (b) {
					edit.putBoolean("viberate_call_answerd", false);
					edit.commit();
					iv_viberate_answered.setBackgroundResource(R.drawable.off);
				} else {
					edit.putBoolean("viberate_call_answerd", true);
					edit.commit();
					iv_viberate_answered.setBackgroundResource(R.drawable.on);

				}

			}
		});

		rel_viberate_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				boolean b = pref.getBoolean("viberate_call_end", false);
				if (b) {
					edit.putBoolean("viberate_call_end", false);
					edit.commit();
					iv_viberate_end.setBackgroundResource(R.drawable.off);
				} else {
					edit.putBoolean("viberate_call_end", true);
					edit.commit();
					iv_viberate_end.setBackgroundResource(R.drawable.on);

				}

			}
		});

	}

	/**
	 * The back icon routes through this method, so both the icon and the system back action close
	 * the screen the same way.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
