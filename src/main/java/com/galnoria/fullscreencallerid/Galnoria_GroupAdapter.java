package com.galnoria.fullscreencallerid;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the group list: a group's title and its phone-number count, from two parallel lists. A
 * tap keeps the title in Galnoria_CallerUtil.group_name and opens the group details.
 */
public class Galnoria_GroupAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> list_group;
	ArrayList<String> list_no;

	public Galnoria_GroupAdapter(Context context, ArrayList<String> list_group,
			ArrayList<String> list_no) {
		this.context = context;
		this.list_group = list_group;
		this.list_no = list_no;
	}

	@Override
	public int getCount() {
		return list_group.size();
	}

	@Override
	public Object getItem(int position) {
		return list_group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.galnoria_group_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list_group.get(position));
		((TextView) convertView.findViewById(R.id.tv_number)).setText(list_no.get(position));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Galnoria_CallerUtil.group_name = list_group.get(position);
				// The context is the application's, so the screen starts in a new task.
				Intent i1 = new Intent(context, Galnoria_GroupDetailsActivity.class);
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i1);
			}
		});
		return convertView;
	}
}
