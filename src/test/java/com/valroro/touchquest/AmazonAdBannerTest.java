/*
 * Checks AmazonAdBanner the way AdMob mediation would drive it. Each request passes a recording
 * listener and a freshly set-up UnityPlayerActivity, then drains the main looper so that
 * AdLayout's posted load reaches the banner. The tests compare the recorded callbacks with the
 * expected ones, in order, covering layout reuse, how Amazon callbacks map to mediation callbacks,
 * and what destroy stops.
 */
package com.valroro.touchquest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdBannerTest {
	/**
	 * Every listener call lands here in order, as the view itself for onReceivedAd and a word for
	 * each other callback, so one list comparison checks both what arrived and its sequence.
	 */
	private final List<Object> heard = new ArrayList<>();
	private final AmazonAdBanner banner = new AmazonAdBanner();
	private final CustomEventBannerListener listener = new CustomEventBannerListener() {
		public void onReceivedAd(View view) { heard.add(view); }
		public void onFailedToReceiveAd() { heard.add("failed"); }
		public void onClick() { heard.add("click"); }
		public void onPresentScreen() { heard.add("present"); }
		public void onDismissScreen() { heard.add("dismiss"); }
	};
	
	private void request() {
		banner.requestBannerAd(listener, Robolectric.setupActivity(UnityPlayerActivity.class), "Amazon", null,
				AdSize.SMART_BANNER, new MediationAdRequest(), null);
		// AdLayout delivers onAdLoaded from a Runnable posted to the main looper, so without
		// idling here nothing would reach heard.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void requestHandsTheLoadedLayoutOnAndReusesIt() {
		request();
		AdLayout layout = (AdLayout) heard.get(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(Gravity.BOTTOM, params.gravity);
		request();
		// Both entries are the same object, so a second request hands back the existing layout
		// rather than building another.
		assertEquals(Arrays.asList(layout, layout), heard);
	}
	
	@Test
	public void amazonCallbacksReachTheListener() {
		request();
		AdLayout layout = (AdLayout) heard.get(0);
		banner.onAdFailedToLoad(layout, new AdError());
		// onAdExpanded yields two entries, click then present, while onAdCollapsed gives only
		// dismiss.
		banner.onAdExpanded(layout);
		banner.onAdCollapsed(layout);
		assertEquals(Arrays.asList(layout, "failed", "click", "present", "dismiss"), heard);
	}
	
	@Test
	public void destroyedLayoutAnswersNoMore() {
		request();
		banner.destroy();
		// After destroy, the second request delivers no view, so only the first one stays
		// recorded.
		request();
		assertEquals(1, heard.size());
	}
}
