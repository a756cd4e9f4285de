package com.galnoria.fullscreencallerid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour by hue, saturation and value on three bars, starting from the given colour, with
 * a swatch of the current choice. OK hands the colour to the listener; Cancel only closes.
 */
public class Galnoria_HSVColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void colorSelected(Integer color);
	}

	final float[] hsv = new float[3];
	View swatch;

	public Galnoria_HSVColorPickerDialog(Context context, Integer color,
			final OnColorSelectedListener listener) {
		super(context);
		Color.colorToHSV(color, hsv);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		swatch.setBackgroundColor(Color.HSVToColor(hsv));
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);

		// Bar 0 is the hue in degrees, bars 1 and 2 the saturation and value in percent.
		for (int i = 0; i < 3; i++) {
			final int k = i;
			SeekBar bar = new SeekBar(context);
			bar.setMax(k == 0 ? 360 : 100);
			bar.setProgress(Math.round(k == 0 ? hsv[0] : hsv[k] * 100));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					hsv[k] = k == 0 ? progress : progress / 100f;
					swatch.setBackgroundColor(Color.HSVToColor(hsv));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}
		setView(layout);

		setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.colorSelected(Color.HSVToColor(hsv));
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}
}
