/*
 * Lists each phone number in the device's contacts, sorted by display name, as one row of name and
 * number, so a contact with two numbers gets two rows. The same loop fills three parallel lists
 * (ids here, names and numbers in Galnoria_CallerUtil), so a row's position indexes all three. A
 * tap copies that row's values into Galnoria_CallerUtil's call fields, which the details screen
 * reads.
 */
package com.galnoria.fullscreencallerid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The launcher: lists the phone's contacts, a row for each number. A tap keeps that contact in
 * Galnoria_CallerUtil and opens its details.
 */
public class Galnoria_MainActivity extends Activity {

	ListView listview;
	ArrayList<String> list_contact_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galnoria_activity_main);

		list_contact_id = new ArrayList<String>();
		// Cleared first so that a re-created screen doesn't append a second copy of every contact
		// and shift the positions.
		Galnoria_CallerUtil.list_contact_name.clear();
		Galnoria_CallerUtil.list_contact_number.clear();
		ArrayList<String> rows = new ArrayList<String>();

		Cursor c = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME);
		// A null cursor leaves every list empty and the screen shows no rows.
		if (c != null) {
			while (c.moveToNext()) {
				list_contact_id.add(c.getString(0));
				Galnoria_CallerUtil.list_contact_name.add(c.getString(1));
				Galnoria_CallerUtil.list_contact_number.add(c.getString(2));
				rows.add(c.getString(1) + "\n" + c.getString(2));
			}
			c.close();
		}

		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each cursor row added one entry to every list and to rows, so the clicked
				// position is valid in all of them.
				Galnoria_CallerUtil.call_id = list_contact_id.get(position);
				Galnoria_CallerUtil.call_name = Galnoria_CallerUtil.list_contact_name.get(position);
				Galnoria_CallerUtil.call_number = Galnoria_CallerUtil.list_contact_number.get(position);
				startActivity(new Intent(Galnoria_MainActivity.this,
						Galnoria_ContactsDetailsActivity.class));
			}
		});
	}
}
