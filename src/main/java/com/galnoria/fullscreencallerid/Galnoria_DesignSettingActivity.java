/*
 * Lets the user choose the incoming-call colours and text sizes, and saves each choice the moment
 * it is made. onCreate reads five colours and two sizes from the preferences into swatches and
 * labels. It then gives each colour row a Galnoria_HSVColorPickerDialog that starts at the stored
 * value, and each size row a call to show_content_text_size. Every picker or list callback writes
 * through the one shared editor, commits, and updates its own swatch or label, so the screen
 * always matches what is stored.
 */
package com.galnoria.fullscreencallerid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen for the incoming-call design: colours and text sizes, kept in the "mypref" preferences
 * file that Galnoria_GroupDetailsActivity also uses.
 */
public class Galnoria_DesignSettingActivity extends Activity {

	/**
	 * Tappable rows, each paired with the swatch ImageView that has the same suffix; a tap opens a
	 * picker for that one colour key.
	 */
	RelativeLayout rel_answer_color, rel_cancel_color, rel_name_color,
			rel_number_color, rel_timer_color;
	
	ImageView iv_back;
	
	LinearLayout ll_button_text_size, ll_content_text_size;
	
	TextView tv_button_size, tv_content_size;

	ImageView iv_answer_color, iv_cancel_color, iv_name_color,
			iv_number_color, iv_timer_color;

	/**
	 * Opened in onCreate and read again by every click handler, so a picker always starts from the
	 * most recently committed value.
	 */
	SharedPreferences pref;
	/**
	 * One editor for the whole screen; every callback follows putInt with commit, which writes
	 * synchronously before the swatch or label is left as the only record of the change.
	 */
	SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_design_setting);

		pref = getSharedPreferences("mypref",
				Context.MODE_PRIVATE);
		edit = pref.edit();

		rel_answer_color = (RelativeLayout) findViewById(R.id.rel_answer_color);
		rel_cancel_color = (RelativeLayout) findViewById(R.id.rel_cancel_color);
		rel_name_color = (RelativeLayout) findViewById(R.id.rel_name_color);
		rel_number_color = (RelativeLayout) findViewById(R.id.rel_number_color);
		rel_timer_color = (RelativeLayout) findViewById(R.id.rel_timer_color);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		ll_button_text_size = (LinearLayout) findViewById(R.id.ll_button_text_size);
		
		ll_content_text_size = (LinearLayout) findViewById(R.id.ll_content_text_size);
		
		tv_button_size = (TextView) findViewById(R.id.tv_button_size);
		
		tv_content_size = (TextView) findViewById(R.id.tv_content_size);

		iv_answer_color = (ImageView) findViewById(R.id.iv_answer_color);

		iv_cancel_color = (ImageView) findViewById(R.id.iv_cancel_color);

		iv_name_color = (ImageView) findViewById(R.id.iv_name_color);

		iv_number_color = (ImageView) findViewById(R.id.iv_number_color);

		iv_timer_color = (ImageView) findViewById(R.id.iv_timer_color);

		iv_answer_color.setBackgroundColor(Color.TRANSPARENT);

		// The defaults here (GREEN for answer, RED for cancel, WHITE for the rest) are repeated in
		// the picker handlers below; both must match, or with nothing stored the swatch and the
		// picker's starting colour would differ.
		iv_answer_color.setBackgroundColor(pref.getInt("answer_color", Color.GREEN));
		
		iv_cancel_color.setBackgroundColor(pref.getInt("cancel_color", Color.RED));
		
		iv_name_color.setBackgroundColor(pref.getInt("name_color", Color.WHITE));
		
		iv_number_color.setBackgroundColor(pref.getInt("number_color", Color.WHITE));
		
		iv_timer_color.setBackgroundColor(pref.getInt("timer_color", Color.WHITE));
		
		// The label is the number followed by "pt", e.g. a stored 22 shows "22pt", and no stored
		// value shows "18pt".
		tv_button_size.setText(""+pref.getInt("button_size", 18)+"pt");
		
		tv_content_size.setText(""+pref.getInt("content_size", 18)+"pt");
		
		rel_answer_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker is seeded with the stored colour, falling back to the same default as
				// the swatch; the chosen Integer is unboxed into putInt.
				Galnoria_HSVColorPickerDialog cdd = new Galnoria_HSVColorPickerDialog(
						Galnoria_DesignSettingActivity.this, pref.getInt("answer_color", Color.GREEN),
						new Galnoria_HSVColorPickerDialog.OnColorSelectedListener() {

							@Override
							public void colorSelected(Integer color) {
								iv_answer_color.setBackgroundColor(color);
								edit.putInt("answer_color", color);
								edit.commit();
							}
						});
				cdd.show();
			}
		});

		rel_cancel_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Galnoria_HSVColorPickerDialog cdd = new Galnoria_HSVColorPickerDialog(
						Galnoria_DesignSettingActivity.this, pref.getInt("cancel_color", Color.RED),
						new Galnoria_HSVColorPickerDialog.OnColorSelectedListener() {

							@Override
							public void colorSelected(Integer color) {
								iv_cancel_color.setBackgroundColor(color);
								edit.putInt("cancel_color", color);
								edit.commit();
							}
						});
				cdd.show();
			}
		});

		rel_name_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Galnoria_HSVColorPickerDialog cdd = new Galnoria_HSVColorPickerDialog(
						Galnoria_DesignSettingActivity.this, pref.getInt("name_color", Color.WHITE),
						new Galnoria_HSVColorPickerDialog.OnColorSelectedListener() {

							@Override
							public void colorSelected(Integer color) {
								iv_name_color.setBackgroundColor(color);
								edit.putInt("name_color", color);
								edit.commit();
							}
						});
				cdd.show();
			}
		});

		rel_number_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Galnoria_HSVColorPickerDialog cdd = new Galnoria_HSVColorPickerDialog(
						Galnoria_DesignSettingActivity.this, pref.getInt("number_color", Color.WHITE),
						new Galnoria_HSVColorPickerDialog.OnColorSelectedListener() {

							@Override
							public void colorSelected(Integer color) {
								iv_number_color.setBackgroundColor(color);
								edit.putInt("number_color", color);
								edit.commit();
							}
						});
				cdd.show();
			}
		});

		rel_timer_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Galnoria_HSVColorPickerDialog cdd = new Galnoria_HSVColorPickerDialog(
						Galnoria_DesignSettingActivity.this, pref.getInt("timer_color", Color.WHITE),
						new Galnoria_HSVColorPickerDialog.OnColorSelectedListener() {

							@Override
							public void colorSelected(Integer color) {
								iv_timer_color.setBackgroundColor(color);
								edit.putInt("timer_color", color);
								edit.commit();
							}
						});
				cdd.show();
			}
		});

		ll_button_text_size.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The string passed here decides which key the chosen size is saved under:
				// "button" maps to "button_size".
				show_content_text_size("button");
			}
		});
		
		ll_content_text_size.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show_content_text_size("content");
			}
		});
		
	}
	
	/**
	 * Opens a list of text sizes and saves the tapped one under "button_size" or "content_size"
	 * depending on type; any other type saves nothing and only closes the dialog.
	 */
	public void show_content_text_size(final String type){
		final Dialog dialog = new Dialog(Galnoria_DesignSettingActivity.this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.galnoria_text_size_dialog);
        dialog.setTitle("Pick Background Image");
        
        // Text sizes from 10 to 30 in steps of 2
        final ArrayList<Integer> text_list=new ArrayList<Integer>();
        // Produces 11 entries, 10, 12 and so on up to 30, so a list position maps directly to a
        // size, e.g. position 3 is 16.
        for(int k=10;k<=30;k=k+2){
        	text_list.add(k);
        }
        
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        Galnoria_TextSizeAdapter adapter=new Galnoria_TextSizeAdapter(text_list,getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                    long id) {   
            	
            	// Each branch commits the size and refreshes the matching label so it reads e.g.
            	// "24pt" without reopening the screen.
            	if(type.equals("button")){
            		edit.putInt("button_size", text_list.get(position));
            		edit.commit();
            		tv_button_size.setText(text_list.get(position)+"pt");
                	dialog.dismiss();
            	}
            	if(type.equals("content")){
            		edit.putInt("content_size", text_list.get(position));
            		edit.commit();
            		tv_content_size.setText(text_list.get(position)+"pt");
                	dialog.dismiss();
            	}
            	
            	// Closes the dialog even when type matched neither branch.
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
