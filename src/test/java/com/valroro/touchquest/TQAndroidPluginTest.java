/*
 * Tests TQAndroidPlugin's static calls under Robolectric against a fresh UnityPlayerActivity per
 * test, whose UnityPlayer makes it the current activity the plugin works on. Ad loads, sign-in and
 * badge steps arrive through tasks posted to the main looper, so tests idle it before reading
 * results. Alarms are fired by hand through their PendingIntent, and the resulting notification is
 * read back by its id. Static state in the plugin, in Nakamap and in Build is reset or restored so
 * that no test depends on another's leftovers.
 */
package com.valroro.touchquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.view.NakamapBadgeView;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The qualifiers fix the display at 480 by 800, the sizes screenWidth and screenHeight must
 * report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class TQAndroidPluginTest {
	private UnityPlayerActivity activity;
	
	@Before
	public void start() {
		// Static fields outlive a single test, so without this reset a previous test's plugin
		// instance or signed-in state would carry into this one.
		ReflectionHelpers.setStaticField(TQAndroidPlugin.class, "instance", null);
		ReflectionHelpers.setStaticField(Nakamap.class, "signedIn", false);
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}
	
	/**
	 * Runs main-looper tasks due within millis, so idle(0) runs only those already due, such as
	 * posted ad loads and the sign-in.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	@Test
	public void startMakesTheActivityCurrent() {
		assertSame(activity, UnityPlayer.currentActivity);
	}
	
	@Test
	public void screenSizeIsTheDisplaysAndWithNoActivityMinusOneAndNoBanner() {
		assertEquals(480, TQAndroidPlugin.screenWidth());
		assertEquals(800, TQAndroidPlugin.screenHeight());
		// With no current activity both sizes fall back to -1, and toggleAdBanner(true) must then
		// return without throwing.
		UnityPlayer.currentActivity = null;
		assertEquals(-1, TQAndroidPlugin.screenWidth());
		assertEquals(-1, TQAndroidPlugin.screenHeight());
		TQAndroidPlugin.toggleAdBanner(true);
	}
	
	@Test
	public void adBannerShowsOneViewAtTheBottomAndHidesIt() {
		TQAndroidPlugin.toggleAdBanner(true);
		// Idles so queued work from the toggle, such as the AdView's posted load, runs before the
		// bar is inspected.
		idle(0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup bar = (ViewGroup) content.getChildAt(1);
		AdView adView = (AdView) bar.getChildAt(0);
		assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
		assertEquals(AdView.VISIBLE, adView.getVisibility());
		// The plugin instance itself is the AdView's listener.
		assertSame(TQAndroidPlugin.instance(), ReflectionHelpers.getField(adView, "listener"));
		TQAndroidPlugin.toggleAdBanner(false);
		assertEquals(AdView.GONE, adView.getVisibility());
		TQAndroidPlugin.toggleAdBanner(true);
		// Showing the banner again keeps two children, so the bar is reused and not added a second
		// time.
		assertEquals(2, content.getChildCount());
		assertEquals(AdView.VISIBLE, adView.getVisibility());
	}
	
	@Test
	public void shareStartsAChooserForPlainText() {
		assertTrue(TQAndroidPlugin.shareText("hello"));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Select app", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
	}
	
	/**
	 * Schedules 60 seconds ahead and requires an RTC_WAKEUP alarm between before+60000 and
	 * now+60000, which bounds whatever clock reading the plugin took.
	 */
	private ScheduledAlarm schedule(String message) throws Exception {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		assertTrue(TQAndroidPlugin.scheduleLocalNotification(message, "Open", 60));
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
		return alarm;
	}
	
	private Notification fire(ScheduledAlarm alarm) throws Exception {
		try {
			// A cancelled PendingIntent throws here, and the exception is swallowed so that fire
			// reports the missing notification as null.
			alarm.operation.send();
		} catch (PendingIntent.CanceledException e) { }
		idle(0);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are looked up under the id R.string.app_name, so null means nothing is
		// posted under that id.
		return shadowOf(manager).getNotification(R.string.app_name);
	}
	
	@Test
	public void scheduledAlarmPostsTheNotification() throws Exception {
		Notification notification = fire(schedule("Come back"));
		assertEquals("TQ", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
		// A second schedule with an empty message gives a notification with no EXTRA_TEXT entry at
		// all.
		assertNull(fire(schedule("")).extras.get(Notification.EXTRA_TEXT));
	}
	
	@Test
	public void cancelClearsNotificationsAndTheAlarm() throws Exception {
		assertNotNull(fire(schedule("one")));
		ScheduledAlarm alarm = schedule("two");
		TQAndroidPlugin.cancelAllLocalNotifications();
		// Cancelling also stops the pending alarm from posting, and it removes the notification
		// already shown, so the lookup finds nothing.
		assertNull(fire(alarm));
	}
	
	@Test
	public void storeLinkFollowsTheManufacturer() {
		// Keeps the real manufacturer so the static override below can be put back for later
		// tests.
		String maker = Build.MANUFACTURER;
		assertEquals("http://play.google.com/store/apps/details?id=a.b", TQAndroidPlugin.storeUrlOfApp("a.b"));
		assertFalse(TQAndroidPlugin.isOnAmazon());
		// With MANUFACTURER set to Amazon, both calls switch, so a.b gets the Amazon Appstore link
		// and isOnAmazon turns true.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b", TQAndroidPlugin.storeUrlOfApp("a.b"));
		assertTrue(TQAndroidPlugin.isOnAmazon());
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
	}
	
	private static String text(NakamapBadgeView badge) {
		return ((TextView) badge.findViewById(R.id.lobisdk_badge_unread_groups_text)).getText().toString();
	}
	
	@Test
	public void chatSignsInAndOpensTheGroup() {
		TQAndroidPlugin.setupLobi("hero");
		NakamapBadgeView badge = new NakamapBadgeView(activity);
		// The sign-in is still only queued, so badgeValue gives "!". After idling and attaching,
		// the badge shows the unread count, 0.
		assertEquals("!", text(badge));
		idle(0);
		assertTrue(Nakamap.isSignedIn());
		activity.addContentView(badge, new FrameLayout.LayoutParams(100, 100));
		assertEquals("0", text(badge));
		TQAndroidPlugin.presentLobiChatRoom("g1");
		// Nakamap logs the account name at the end of its setup line and the group id at the end
		// of its open-chat line.
		assertTrue(ShadowLog.getLogsForTag("Nakamap").stream().anyMatch(l -> l.msg.endsWith(" hero")));
		assertTrue(ShadowLog.getLogsForTag("Nakamap").stream().anyMatch(l -> l.msg.endsWith("group g1")));
	}
	
	@Test
	public void badgeAnimatesNewMessagesAndOpensTheChatOnClick() {
		TQAndroidPlugin.setupLobi("hero");
		idle(0);
		NakamapBadgeView badge = new NakamapBadgeView(activity);
		activity.addContentView(badge, new FrameLayout.LayoutParams(100, 100));
		// The badge has no click listener until a message arrives.
		assertFalse(badge.hasOnClickListeners());
		// Sends the local broadcast that the badge treats as a new message.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("received_new_message"));
		idle(0);
		// A new message starts two animations and installs the click listener.
		assertEquals(2, shadowOf(badge).getAnimations().size());
		assertTrue(badge.hasOnClickListeners());
		badge.performClick();
		// The click does not open the chat at once; a posted step adds a third animation and only
		// then logs the open-chat line.
		assertTrue(ShadowLog.getLogsForTag("Nakamap").stream().noneMatch(l -> l.msg.equals("open chat view")));
		idle(0);
		assertEquals(3, shadowOf(badge).getAnimations().size());
		assertTrue(ShadowLog.getLogsForTag("Nakamap").stream().anyMatch(l -> l.msg.equals("open chat view")));
	}
}
