/*
 * Builds the status-bar notification whose tap opens Galnoria_MainActivity, and removes the
 * notification posted under notifId; getNotification only builds it, so whoever posts it must use
 * notifId for cancel to take it down.
 */
package com.galnoria.fullscreencallerid;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Galnoria_Notifs {

	/**
	 * Shared id between posting and cancel; a notification posted under any other id is left in
	 * place by cancel.
	 */
	public static int notifId = 654654;

	public static Notification getNotification(Context context) {

		Notification notification = new Notification(R.drawable.ic_launcher,
				"Ios LockScreen Enabled", System.currentTimeMillis());

		Intent mainIntent = new Intent(context, Galnoria_MainActivity.class);
		// Request code 0 and flags 0, so repeated calls resolve to the same PendingIntent for this
		// target.
		PendingIntent appIntent = PendingIntent.getActivity(context, 0,
				mainIntent, 0);
		notification.contentIntent = appIntent;

		return notification;
	}

	public static void cancel(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notifId);
	}

}
