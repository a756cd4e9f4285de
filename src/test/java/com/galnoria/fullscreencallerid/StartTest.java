/*
 * Builds the launch screen over contacts added through PhoneBook, checks the listed rows, saves a
 * PNG of the window, then follows the tap into the details screen. Robolectric only records the
 * activities an app starts, so the test takes the recorded intent and builds
 * Galnoria_ContactsDetailsActivity from it itself.
 */
package com.galnoria.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start, as the README runs it: the launcher activity of the manifest, with a few contacts on
 * the phone. It saves what the screen shows as target/start.png, then taps a contact.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherListsTheContactsAndATapOpensTheirDetails() throws Exception {
		PhoneBook.open();
		PhoneBook.contact("Ada Lovelace", "+44 20 7946 0001");
		// The id returned for this contact is kept to compare, as a string, with
		// Galnoria_CallerUtil.call_id at the end.
		long grace = PhoneBook.contact("Grace Hopper", "+1 202 555 0199");

		// Resolving the launcher intent within this package finds whichever activity the manifest
		// marks as launcher, so the test follows the manifest instead of naming a class; the same
		// intent is handed to the activity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		Activity main = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
				.setup().get();
		// Runs work queued on the main looper so the list holds its rows before they are counted.
		ShadowLooper.idleMainLooper();

		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(2, list.getChildCount());
		// Each row reads name, newline, number, and Grace Hopper is the second of the two.
		assertEquals("Grace Hopper\n+1 202 555 0199", ((TextView) list.getChildAt(1)).getText().toString());
		screenshot(main, "target/start.png");

		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(main).getNextStartedActivity();
		Activity shown = Robolectric.buildActivity(Galnoria_ContactsDetailsActivity.class, details)
				.setup().get();
		assertEquals("Grace Hopper", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("+1 202 555 0199", ((TextView) shown.findViewById(R.id.tv_number)).getText().toString());
		assertEquals(String.valueOf(grace), Galnoria_CallerUtil.call_id);
	}

	/**
	 * Draws the decor view into an ARGB_8888 bitmap of the view's own size and writes it as PNG;
	 * the pixels come from the native graphics mode set on the class, and FileOutputStream throws
	 * FileNotFoundException if the target folder does not exist.
	 */
	static void screenshot(Activity activity, String path) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
