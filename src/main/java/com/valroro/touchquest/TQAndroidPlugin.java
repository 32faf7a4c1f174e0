/*
 * Provides static entry points for the Unity side, all working on UnityPlayer.currentActivity. It
 * covers an AdMob banner, chat setup and rooms, text sharing, local notifications, screen size and
 * store links. Most calls post their work to the activity's UI thread and return at once. The
 * banner is created lazily on a singleton that also listens for ad events. Notifications are
 * scheduled as alarms that fire AlarmReceiver.
 */
package com.valroro.touchquest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.melvodor.nakamap.sdk.Nakamap;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class TQAndroidPlugin implements AdListener {
	/**
	 * Holds the only AdView, so repeated show calls reuse one banner instead of adding views.
	 */
	private static TQAndroidPlugin instance;
	private AdView adView;
	private static final String LOBI_CLIENT_ID = "YOUR_LOBI_CLIENT_ID";
	private static final String ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
	private static final String ADMOB_UNIT_ID_AMAZON = "YOUR_ADMOB_UNIT_ID_AMAZON";
	
	static public TQAndroidPlugin instance() {
		if (instance == null) 
			instance = new TQAndroidPlugin();
		return instance;
	}
	
	/**
	 * Unity may call from a non-UI thread, so the view work is posted with runOnUiThread. If there
	 * is no current activity, the call does nothing.
	 */
	public static void toggleAdBanner(final boolean show) {
		Log.d(TQAndroidPlugin.class.toString(), "called toggleAdBanner in Java code");
		Activity activity = UnityPlayer.currentActivity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (show) showAdBanner();
					else hideAdBanner();
				}
			});
		}
	}
	
	private static void showAdBanner() {
		TQAndroidPlugin instance = instance();
		
		// Builds the banner only on the first show. A Smart Banner is added at the bottom, using
		// the Amazon ad unit on Amazon devices.
		if (instance.adView == null) {
			Activity activity = UnityPlayer.currentActivity;
			boolean adsOnTop = false;
			AdSize adSize = AdSize.SMART_BANNER;
			String publisherID = isOnAmazon() ? ADMOB_UNIT_ID_AMAZON: ADMOB_UNIT_ID;
			// Create the adView and add it to the screen
			instance.adView = new AdView(activity, adSize, publisherID);
			instance.adView.setAdListener(instance);
			addAdView(instance.adView, adsOnTop);
		}
		// Every show makes the banner visible and requests a fresh ad, even if one is already
		// displayed.
		instance.adView.setVisibility(View.VISIBLE);
		instance.adView.loadAd(new AdRequest());
	}
	
	/**
	 * Wraps the ad in a full-width, wrap-content LinearLayout laid over the activity's content.
	 * adsOnTop picks top or bottom gravity.
	 */
	private static void addAdView(View adView, boolean adsOnTop) {
		Activity activity = UnityPlayer.currentActivity;
		// Create a LinearLayout and add the AdView to it, at the top or bottom of the screen.
		LinearLayout linearLayout = new LinearLayout(activity);
		FrameLayout.LayoutParams adsLayoutParams =
			new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			adsLayoutParams.gravity = adsOnTop ? Gravity.TOP : Gravity.BOTTOM;
			activity.addContentView(linearLayout, adsLayoutParams);
		LinearLayout.LayoutParams adViewParams =
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(adView, adViewParams);
	}
	
	private static void hideAdBanner() {
		TQAndroidPlugin instance = instance();
		if (instance.adView != null) {
			// GONE rather than INVISIBLE, so the hidden banner takes no layout space; the view is
			// kept for the next show.
			instance.adView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns -1 when no activity is available. Otherwise it returns the default display's width
	 * in pixels; screenHeight does the same for height.
	 */
	public static int screenWidth() {
		Activity activity = UnityPlayer.currentActivity;
		if (activity == null) return -1;
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	
	public static int screenHeight() {
		Activity activity = UnityPlayer.currentActivity;
		if (activity == null) return -1;
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}
	
	@Override
	public void onReceiveAd(Ad ad) {
	}
	
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		Log.e(TQAndroidPlugin.class.toString(), "onFailedToReceiveAd Ad:" + ad + ", error:" + error);
	}
	
	@Override
	public void onPresentScreen(Ad ad) {
	}
	
	@Override
	public void onDismissScreen(Ad ad) {
	}
	
	@Override
	public void onLeaveApplication(Ad ad) {
	}
	
	public static void setupLobi(final String accountBaseName) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Nakamap.setup(activity.getApplicationContext(), LOBI_CLIENT_ID, accountBaseName);
			}
		});
	}
	
	public static void presentLobiChatRoom(final String groupId) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Nakamap.sharedClient();
				Nakamap.openChatWithGroupID(groupId);
			}
		});
	}
	
	public static boolean shareText(final String text) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, text);
					activity.startActivity(Intent.createChooser(intent, getResourceString(R.string.Select_App)));
				} catch (ActivityNotFoundException e) { }
			}
		});
		// Always returns true straight away. The chooser runs later on the UI thread, and an
		// ActivityNotFoundException there is swallowed.
		return true;
	}
	
	private static String getResourceString(int resID) {
		Activity activity = UnityPlayer.currentActivity;
		return activity.getString(resID);
	}
	
	/**
	 * actionButtonTitle is never read. The title always comes from the app_name string and only
	 * the message is passed on.
	 */
	public static boolean scheduleLocalNotification(final String message,
			final String actionButtonTitle, final int secondsFromNow) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity.getApplicationContext(),
						AlarmReceiver.class);
				intent.putExtra("title", getResourceString(R.string.app_name));
				intent.putExtra("message", message);
				// Request code 0 and the same target every time make one PendingIntent for every
				// call. FLAG_UPDATE_CURRENT swaps in the new message, and setting the alarm again
				// replaces any pending one, so only the latest notification stays scheduled.
				PendingIntent sender = PendingIntent.getBroadcast(activity, 0,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// For example, secondsFromNow = 90 sets the alarm 90 seconds after the current
				// wall-clock time. RTC_WAKEUP wakes the device to deliver it.
				calendar.add(Calendar.SECOND, secondsFromNow);
				
				AlarmManager alarmManager = (AlarmManager) activity.
						getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						calendar.getTimeInMillis(), sender);
			}
		});
		return true;
	}
	
	public static void cancelAllLocalNotifications() {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NotificationManager manager = (NotificationManager) activity.
						getSystemService(Context.NOTIFICATION_SERVICE);
				// Clears notifications already showing; the steps below drop the alarm still
				// waiting.
				manager.cancelAll();
				
				AlarmManager alarmManager = (AlarmManager) activity.
						getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(activity, AlarmReceiver.class);
				// Must match the broadcast PendingIntent used when scheduling
				PendingIntent alarmIntent = PendingIntent.getBroadcast(activity,
						0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.cancel(alarmIntent);
				// Also cancels the PendingIntent itself, so it no longer stays registered.
				alarmIntent.cancel();
			}
		});
		
	}
	
	public static String storeUrlOfApp(String bundleId) {
		// On Amazon devices the link points to the Amazon store with the package id; otherwise it
		// points to Google Play.
		if (!isOnAmazon()) return "http://play.google.com/store/apps/details?id=" + bundleId;
		return "http://www.amazon.com/gp/mas/dl/android?p=" + bundleId;
	}
	
	public static boolean isOnAmazon() {
		// Case-sensitive exact match on the manufacturer string reported by the device.
		return Build.MANUFACTURER.equals("Amazon");
	}
}
