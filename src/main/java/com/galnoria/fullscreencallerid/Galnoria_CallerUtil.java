/*
 * Static fields that hold the current caller or contact, so screens can share it without passing
 * intents; the details screen reads them.
 */
package com.galnoria.fullscreencallerid;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Galnoria_CallerUtil {
	public static String call_name, call_number, call_id, group_name,
			group_members;
	public static Bitmap call_thumb;
	public static ArrayList<String> list_contact_name = new ArrayList<String>();
	public static ArrayList<String> list_contact_number = new ArrayList<String>();

}
