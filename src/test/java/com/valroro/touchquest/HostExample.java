/*
 * Prints each result with a [host] prefix instead of asserting, so one run shows what every call
 * produced. The calls run in a fixed order on one activity: sign-in and the chat room first, then
 * the banner, sharing, notifications, the screen and store queries, a direct Amazon banner request
 * and finally a badge. Each step whose effect arrives through a task posted to the main looper is
 * followed by idle() before its result is read.
 */
package com.valroro.touchquest;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.melvodor.nakamap.sdk.view.NakamapBadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/**
 * The hosts' part, played once under Robolectric: Android starts the activity, Unity's scripts call
 * each TQAndroidPlugin method, AdMob's mediation asks AmazonAdBanner for a banner and a layout shows
 * the unread badge. Start: mvn -B test -Dtest=HostExample [-Daccount=... -Dgroup=... -Dtext=...
 * -Dmessage=... -Dseconds=... -Dbundle=...]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	
	/**
	 * Runs every task already queued on the main looper, where ad loads and the sign-in are
	 * delivered, so an asynchronous step's result is visible only after this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private static void print(String what, Object value) {
		System.out.println("[host] " + what + ": " + value);
	}
	
	@Test
	public void run() throws Exception {
		// Sends Android log output, such as the Nakamap log lines, to the console beside the
		// [host] lines.
		ShadowLog.stream = System.out;
		// Building and setting up the activity runs onCreate, whose UnityPlayer makes it the
		// current activity that the plugin's static calls below act on.
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		
		// Each input comes from a system property with a default, so it can be overridden on the
		// mvn command line.
		TQAndroidPlugin.setupLobi(System.getProperty("account", "hero"));
		TQAndroidPlugin.presentLobiChatRoom(System.getProperty("group", "g1"));
		idle();
		
		TQAndroidPlugin.toggleAdBanner(true);
		idle();
		// Child 0 of the content view is the UnityPlayer and child 1 the bar that toggleAdBanner
		// added, and the bar's first child is the ad view.
		View adView = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
		print("toggleAdBanner(true), banner shown", adView.getVisibility() == View.VISIBLE);
		TQAndroidPlugin.toggleAdBanner(false);
		// No idle is needed here because hiding changes the view's visibility at once.
		print("toggleAdBanner(false), banner gone", adView.getVisibility() == View.GONE);
		
		print("shareText", TQAndroidPlugin.shareText(System.getProperty("text", "I reached level 3!")));
		// The activity started is the chooser, and the plain send intent rides inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		print("chooser", chooser.getStringExtra(Intent.EXTRA_TITLE) + " around " + send + " with " + send.getStringExtra(Intent.EXTRA_TEXT));
		
		int seconds = Integer.parseInt(System.getProperty("seconds", "60"));
		print("scheduleLocalNotification", TQAndroidPlugin.scheduleLocalNotification(
				System.getProperty("message", "Your stamina is full"), "Open", seconds));
		ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The trigger time is the scheduling moment plus seconds times 1000, so with the default
		// 60 the printed value is just under 60.0, since the clock has moved on since then.
		print("alarm in seconds", (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0);
		// Real time never reaches the trigger, so the alarm's PendingIntent is sent by hand, and
		// idling lets the delivered intent post the notification.
		alarm.operation.send();
		idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification posted : shadowOf(notifications).getAllNotifications()) {
			print("notification", posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT));
		}
		TQAndroidPlugin.cancelAllLocalNotifications();
		// Prints how many posted notifications remain after cancelling.
		print("cancelAllLocalNotifications, notifications left", shadowOf(notifications).getAllNotifications().size());
		
		print("screenWidth", TQAndroidPlugin.screenWidth());
		print("screenHeight", TQAndroidPlugin.screenHeight());
		print("storeUrlOfApp", TQAndroidPlugin.storeUrlOfApp(System.getProperty("bundle", "com.valroro.touchquest")));
		print("isOnAmazon", TQAndroidPlugin.isOnAmazon());
		
		// Asks a fresh AmazonAdBanner for a banner directly, as mediation would, and its listener
		// prints whichever callback arrives after the idle below.
		new AmazonAdBanner().requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) { print("Amazon banner received", view); }
			public void onFailedToReceiveAd() { print("Amazon banner", "failed"); }
			public void onClick() { print("Amazon banner", "click"); }
			public void onPresentScreen() { print("Amazon banner", "present screen"); }
			public void onDismissScreen() { print("Amazon banner", "dismiss screen"); }
		}, activity, "Amazon", null, AdSize.SMART_BANNER, new MediationAdRequest(), null);
		idle();
		
		// Sign-in already ran in the idle after setupLobi, so the attached badge shows the unread
		// count, 0, rather than "!".
		NakamapBadgeView badge = new NakamapBadgeView(activity);
		activity.addContentView(badge, new ViewGroup.LayoutParams(100, 100));
		print("badge", ((TextView) badge.findViewById(R.id.lobisdk_badge_unread_groups_text)).getText());
	}
}
