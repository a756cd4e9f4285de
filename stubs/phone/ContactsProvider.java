/*
 * Stand-in for the phone's contacts provider (ContactsContract), which Robolectric has not got.
 * A small SQLite store that serves only what the app asks of it: raw contacts, their data rows
 * (name, phone numbers, group memberships) and groups; each raw contact is a contact of its own.
 * Tests and the start register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	private static final String[] INSERT_INTO = { "raw_contacts", "data", "data", "contact_groups" };
	private static final String[] QUERY_FROM = { "raw_contacts", "data_view", "phone_view", "contact_groups" };

	static {
		URIS.addURI(ContactsContract.AUTHORITY, "raw_contacts", 0);
		URIS.addURI(ContactsContract.AUTHORITY, "data", 1);
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones", 2);
		URIS.addURI(ContactsContract.AUTHORITY, "groups", 3);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT, data1 TEXT)");
		db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
				+ " deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 1)");
		db.execSQL("CREATE VIEW data_view AS SELECT d.*, d.raw_contact_id AS contact_id, (SELECT n.data1 FROM data n"
				+ " WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
				+ "') AS display_name FROM data d");
		db.execSQL("CREATE VIEW phone_view AS SELECT * FROM data_view WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(QUERY_FROM[URIS.match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow(INSERT_INTO[URIS.match(uri)], "_id", values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates and deletes throw in this stub, while the real contacts provider carries them
		// out.
		throw new UnsupportedOperationException("the app updates no contact");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app deletes no contact");
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI here, whereas the real provider reports one for its
		// content URIs.
		return null;
	}
}
