/*
 * Shows a status-bar notification when a scheduled alarm broadcast arrives, using the "title" and
 * "message" extras. Tapping the notification opens UnityPlayerActivity and dismisses the
 * notification.
 */
package com.valroro.touchquest;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
	
	public AlarmReceiver() {}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String title = bundle.getString("title");
		String message = bundle.getString("message");
		
		Intent notificationIntent = new Intent(context, UnityPlayerActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.app_icon)
					.setContentIntent(contentIntent)
					.setAutoCancel(true);
		// A missing or empty title or message is simply left off the notification rather than set
		// to blank text.
		if (title != null && title.length() > 0) builder.setContentTitle(title);
		if (message != null && message.length() > 0) builder.setContentText(message);
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ID is fixed, so each new notification replaces the one already shown.
		notificationManager.notify(R.string.app_name, builder.build());
	}
}
