/*
 * Lets the user rename the answer and cancel button labels, kept in the "mypref" preferences under
 * the keys "answer" and "cancel". Each row's click reads the current value and hands it to
 * show_dialog, which prefills an edit box; OK commits the new text and updates the row's label in
 * place, so the screen and storage stay in step without a reload.
 */
package com.galnoria.fullscreencallerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Galnoria_StringSettingActivity extends Activity {

	LinearLayout ll_answer;
	LinearLayout ll_cancel;

	TextView tv_answer;
	TextView tv_cancel;
	ImageView iv_back;
	SharedPreferences pref;
	SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_string_setting);
		// Same preference file that Galnoria_ThemeActivity reads and writes.
		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		edit = pref.edit();

		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);

		tv_answer = (TextView) findViewById(R.id.tv_answer);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		// The defaults "Answer" and "Cancel" here match the ones used in the click handlers, so an
		// unset value shows the same text on the row and in the dialog.
		tv_answer.setText(pref.getString("answer", "Answer"));
		tv_cancel.setText(pref.getString("cancel", "Cancel"));

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ll_answer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String pref_name = "answer";
				final String str_title = "Answer button";
				String edt_string = pref.getString(pref_name, "Answer");
				show_dialog(pref_name, str_title, edt_string);
			}

		});

		ll_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String pref_name = "cancel";
				final String str_title = "Cancel button";
				String edt_string = pref.getString(pref_name, "Cancel");
				show_dialog(pref_name, str_title, edt_string);
			}
		});
	}

	/**
	 * key picks both the preference written and the label refreshed; a key other than "answer" or
	 * "cancel" saves nothing, though OK still dismisses the dialog.
	 */
	public void show_dialog(final String key, String str_title,
			String edt_string) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.galnoria_string_dialog);
		dialog.setTitle("Pick Background Image");

		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText edt_str = (EditText) dialog.findViewById(R.id.edt_str);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

		tv_title.setText(str_title);
		edt_str.setText(edt_string);

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a zero-length entry is refused; a name of just spaces passes, since isEmpty
				// checks length alone.
				if (edt_str.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"Please enter button name.", Toast.LENGTH_SHORT).show();
				} else {
					if (key.equals("answer")) {
						edit.putString("answer", edt_str.getText().toString());
						// commit writes synchronously, so the value is stored before the label
						// changes and the dialog closes.
						edit.commit();
						tv_answer.setText(edt_str.getText().toString());
					}
					if (key.equals("cancel")) {
						edit.putString("cancel", edt_str.getText().toString());
						edit.commit();
						tv_cancel.setText(edt_str.getText().toString());
					}
					dialog.dismiss();
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
