/*
 * Shows the selected group's name and offers a theme screen and a preview of the call screen. The
 * preview sets the "theme_activity" flag in "mypref" and starts Galnoria_MyService. Pressing back
 * clears the flag and returns to the group list.
 */
package com.galnoria.fullscreencallerid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Group detail screen with a preview and theme entry. Its title is read once in onCreate from
 * Galnoria_CallerUtil.group_name.
 */
public class Galnoria_GroupDetailsActivity extends ActionBarActivity {

	LinearLayout btn_preview, btn_theme;
	ImageView iv_back;
	TextView tv_title;
	SharedPreferences pref;
	SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_group_details);

		pref = getSharedPreferences("mypref",
				Context.MODE_PRIVATE);
		edit = pref.edit();

		btn_preview = (LinearLayout) findViewById(R.id.ll_preview);
		btn_theme = (LinearLayout) findViewById(R.id.ll_theme);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText(Galnoria_CallerUtil.group_name);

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

		btn_preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is committed before startService, so the write is already on disk when
				// the service starts.
				edit.putBoolean("theme_activity", true);
				edit.commit();

				Intent i1 = new Intent(getApplicationContext(),
						Galnoria_MyService.class);
				startService(i1);
			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				onBackPressed();

			}
		});

	}

	/**
	 * super is not called, so back does not finish this screen; instead the group list is brought
	 * forward, and CLEAR_TOP finishes whatever is stacked above an existing instance of it.
	 */
	@Override
	public void onBackPressed() {
		// Reset on every back press, so the flag stays true only from a preview tap until the next
		// back press here.
		edit.putBoolean("theme_activity", false);
		edit.commit();
		Intent i1 = new Intent(getApplicationContext(),
				Galnoria_GroupContactsActivity.class);
		i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i1);
	}

}
