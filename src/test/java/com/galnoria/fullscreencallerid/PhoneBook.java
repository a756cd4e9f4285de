/*
 * Test helper that writes contacts through the application's ContentResolver into the provider
 * registered for the contacts authority. open() must run before any other helper. contact() makes
 * a raw contact with a name row and one phone row per number, group() makes a group row and one
 * membership row per member, and both return the new row id. data() writes each such data row.
 */
package com.galnoria.fullscreencallerid;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import phone.ContactsProvider;

/** Fills the contacts stand-in through the ContentResolver, as a phone would hold its contacts. */
class PhoneBook {

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static void open() {
		// Later inserts and queries on the contacts authority go to this provider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	static long contact(String name, String... numbers) {
		// The raw contact row has no values. Only its id is needed, to tie the data rows to it.
		long id = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
		data(id, StructuredName.CONTENT_ITEM_TYPE, name);
		for (String number : numbers) {
			data(id, Phone.CONTENT_ITEM_TYPE, number);
		}
		return id;
	}

	/**
	 * The deleted and visible flags let a test make groups that are deleted or hidden.
	 */
	static long group(String title, int deleted, int visible, long... members) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, title);
		values.put(Groups.DELETED, deleted);
		values.put(Groups.GROUP_VISIBLE, visible);
		long id = ContentUris.parseId(resolver().insert(Groups.CONTENT_URI, values));
		for (long member : members) {
			// A membership row stores the group's id, as a string, in DATA1, keyed by the member's
			// raw contact id.
			data(member, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id));
		}
		return id;
	}

	static void data(long rawContactId, String mimetype, String data1) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, mimetype);
		values.put(Data.DATA1, data1);
		resolver().insert(Data.CONTENT_URI, values);
	}
}
