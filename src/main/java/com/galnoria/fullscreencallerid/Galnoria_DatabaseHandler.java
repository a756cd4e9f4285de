/*
 * Stores name and number rows in one SQLite table, contact, keyed by an integer cat_id that SQLite
 * assigns on insert because it is declared INTEGER PRIMARY KEY. Callers add rows with
 * insertContact, read every row with getdata and remove one by id with deleteContact. Nothing
 * stops the same number being stored twice.
 */
package com.galnoria.fullscreencallerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Galnoria_DatabaseHandler extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "SQLiteExample6.db";

	public static final String CONTACT_TABLE = "contact";
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_NUM = "contact_no";
	public static final String CONTACT_ID = "cat_id";

	private static final int DATABASE_VERSION = 1;

	public Galnoria_DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order cat_id, contact_name, contact_no fixes the indexes 0, 1 and 2 that
		// callers read from getdata's cursor.
		String sql = "CREATE TABLE " + CONTACT_TABLE + "(" + CONTACT_ID
				+ " INTEGER PRIMARY KEY, " + CONTACT_NAME + " TEXT, "+CONTACT_NUM + " TEXT)";
		db.execSQL(sql);

	}
	/**
	 * number is stored in the contact_no column. This always returns true, whatever insert
	 * does.
	 */
	public boolean insertContact(String name,String number) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CONTACT_NAME, name);
		contentValues.put(CONTACT_NUM, number);
		db.insert(CONTACT_TABLE, null, contentValues);
		return true;

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and every stored row, then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
		onCreate(db);

	}
	/**
	 * Returns every row in table column order; the caller must close the cursor.
	 */
	public Cursor getdata() {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery("select * from "+CONTACT_TABLE , null);
	}
	/**
	 * cid is joined straight into the WHERE clause. The method returns true when at least one row
	 * was deleted and false when no row has that id.
	 */
	public boolean deleteContact(Integer cid) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(CONTACT_TABLE,
				CONTACT_ID + "=" + cid, null) > 0;

	}

}
