/*
 * Shows one status-bar notification for a download, updates it with a percentage bar, and then
 * removes it. createNotification must run first, because it fetches the NotificationManager and
 * creates the builder that progressUpdate reuses and that completed needs. All three calls use the
 * same fixed id, so each notify replaces the same entry.
 */
package com.ws.vri.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ws.vri.R;

public class NotificationHelper {
	private Context mContext;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private int NOTIFICATION_ID = 1;
	private PendingIntent mContentIntent;
	private CharSequence mContentTitle;
	
	public NotificationHelper(Context context) {
		mContext = context;
	}
	
	public void createNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
		
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setContentTitle("VRI")
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_launcher);
		
		Intent notificationIntent = new Intent();
		
		mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	public void progressUpdate(int percentageComplete) {
		CharSequence complete = new StringBuilder().append(percentageComplete).append("% complete").toString();
		mBuilder.setContentText(complete);
		// The maximum is 100, so the argument is read as a percentage. For example, 40 shows "40%
		// complete" with the bar at 40 of 100.
		mBuilder.setProgress(100, percentageComplete, false);
		
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	public void completed() {
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
