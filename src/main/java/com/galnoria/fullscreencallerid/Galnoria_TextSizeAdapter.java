package com.galnoria.fullscreencallerid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The text-size list: a row for each size, shown as the labels show it ("18pt").
 */
public class Galnoria_TextSizeAdapter extends ArrayAdapter<Integer> {

	public Galnoria_TextSizeAdapter(ArrayList<Integer> text_list, Context context) {
		super(context, android.R.layout.simple_list_item_1, text_list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setText(getItem(position) + "pt");
		return tv;
	}
}
