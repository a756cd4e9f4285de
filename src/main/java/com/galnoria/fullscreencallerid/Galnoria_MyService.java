/*
 * Builds the call screen from the caller in Galnoria_CallerUtil and the look saved in "mypref",
 * adds it as a full-screen window above other apps, and posts the app's notification. Each answer
 * path (button, right end of the slider) goes through answer(), which vibrates and starts a
 * one-second timer. Each end path (cancel button, left end of the slider, tap on the screen in
 * theme 3) goes through end_call(), which stops the timer, removes the window, cancels the
 * notification and stops the service. The view field is null exactly while no screen is shown.
 */
package com.galnoria.fullscreencallerid;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the full-screen call screen over everything, as the settings screens saved it in "mypref".
 * It is shown only while "theme_activity" is true, which the screens commit before they start this
 * service, and only once however often it is started.
 */
public class Galnoria_MyService extends Service {

	SharedPreferences pref;
	WindowManager windowManager;
	View view;
	TextView tv_timer;
	Handler handler = new Handler();
	/**
	 * -1 means not answered yet. The first timer run raises it to 0 and shows 00:00, and answer()
	 * starts the timer only while it is negative, so a second answer never posts a second chain.
	 */
	int seconds = -1;

	// Counts the seconds of the answered call as mm:ss.
	Runnable timer = new Runnable() {

		@Override
		public void run() {
			seconds++;
			// For example, 65 seconds gives 65 / 60 = 1 and 65 % 60 = 5, shown as "01:05".
			tv_timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			handler.postDelayed(this, 1000);
		}
	};

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every other view ends the call: the cancel button and, in theme 3, the whole screen.
			if (v.getId() == R.id.btn_answer) {
				answer();
			} else {
				end_call();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The preferences are read again on every start so that the latest saved look is used.
		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		// A non-null view means the screen is already added, so a repeated start adds nothing and
		// doesn't check the flag again.
		if (view == null) {
			if (pref.getBoolean("theme_activity", false)) {
				show_screen();
			} else {
				// With the flag off nothing is added and the service stops at once.
				stopSelf();
			}
		}
		return START_NOT_STICKY;
	}

	void show_screen() {
		view = LayoutInflater.from(this).inflate(R.layout.galnoria_call_screen, null);

		show_text(R.id.tv_name, Galnoria_CallerUtil.call_name, "display_name", "name_color");
		show_text(R.id.tv_number, Galnoria_CallerUtil.call_number, "display_number", "number_color");
		// The timer view is kept so that the runnable can update it. It starts at "00:00" until
		// answered.
		tv_timer = show_text(R.id.tv_timer, "00:00", "display_call_timer", "timer_color");
		show_button(R.id.btn_answer, "answer", "Answer", "answer_color", Color.GREEN);
		show_button(R.id.btn_cancel, "cancel", "Cancel", "cancel_color", Color.RED);

		// 1: answer and cancel buttons, 2: a slider (right end answers, left end ends), 3: no
		// button, a tap on the screen ends it.
		int theme = pref.getInt("answer_themes", 1);
		view.findViewById(R.id.ll_buttons).setVisibility(theme == 1 ? View.VISIBLE : View.GONE);
		SeekBar sb_slide = (SeekBar) view.findViewById(R.id.sb_slide);
		sb_slide.setVisibility(theme == 2 ? View.VISIBLE : View.GONE);
		sb_slide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the two ends of the bar act. A release anywhere between does nothing.
				if (seekBar.getProgress() == seekBar.getMax()) {
					answer();
				} else if (seekBar.getProgress() == 0) {
					end_call();
				}
			}
		});
		if (theme == 3) {
			view.setOnClickListener(click);
		}

		// Flags 0 keep the window focusable and touchable. The overlay type is used from API 26
		// on, and the phone type before that.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				0, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(view, params);

		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
				Galnoria_Notifs.notifId, Galnoria_Notifs.getNotification(this));
	}

	// Content text: shown or hidden, coloured and sized as saved; sizes are in pt, as the labels say.
	TextView show_text(int id, String text, String display_key, String color_key) {
		TextView tv = (TextView) view.findViewById(id);
		tv.setText(text);
		tv.setVisibility(pref.getBoolean(display_key, true) ? View.VISIBLE : View.GONE);
		tv.setTextColor(pref.getInt(color_key, Color.WHITE));
		// All three text lines share one size, "content_size", which defaults to 18 pt.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, pref.getInt("content_size", 18));
		return tv;
	}

	void show_button(int id, String name_key, String name, String color_key, int color) {
		Button btn = (Button) view.findViewById(id);
		// The saved label replaces the default English label.
		btn.setText(pref.getString(name_key, name));
		btn.setBackgroundColor(pref.getInt(color_key, color));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PT, pref.getInt("button_size", 18));
		btn.setOnClickListener(click);
	}

	void answer() {
		if (seconds < 0) {
			// The answer vibration comes before the first tick, and the timer's first run shows
			// 00:00 at once.
			vibrate("viberate_call_answerd");
			timer.run();
		}
	}

	void end_call() {
		vibrate("viberate_call_end");
		handler.removeCallbacks(timer);
		// Removing the window and clearing view lets a later start show the screen again.
		windowManager.removeView(view);
		view = null;
		Galnoria_Notifs.cancel(this);
		stopSelf();
	}

	void vibrate(String key) {
		// Each vibration lasts 300 ms and happens only when its key is true. The default is false.
		if (pref.getBoolean(key, false)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(300);
		}
	}
}
