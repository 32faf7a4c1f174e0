/*
 * Acts as a mediation custom-event banner that serves Amazon ads through the Google ads mediation
 * layer. requestBannerAd builds an AdLayout once, registers this object as its listener, and loads
 * an ad on every call. Amazon load, expand, collapse and failure callbacks are translated into the
 * matching calls on the most recent mediation listener.
 */
package com.valroro.touchquest;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public class AmazonAdBanner implements CustomEventBanner, AdListener {
	private CustomEventBannerListener listener;
	private AdLayout adLayout;
	private static final String AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
	
	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity,
			String label,
			String serverParameter,
			AdSize adSize,
			MediationAdRequest mediationAdRequest,
			Object customObject) {
		// Replaced on every request, so callbacks from an earlier load are reported to the newest
		// listener.
		this.listener = listener;
		
		// The AdLayout is created and configured only on the first request and reused afterwards.
		// Registration and the 60000 ms load timeout are therefore applied once.
		if (adLayout == null) {
			AdRegistration.setAppKey(AMAZON_APP_KEY);
			AdRegistration.enableTesting(true);
			AdRegistration.enableLogging(true);
			adLayout = new AdLayout(activity);
			adLayout.setTimeout(60 * 1000);
			adLayout.setListener(this);
			FrameLayout.LayoutParams adLayoutParams =
					new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			boolean adsOnTop = false;
			// adsOnTop is fixed to false, so the banner always gets bottom gravity.
			adLayoutParams.gravity = adsOnTop ? Gravity.TOP : Gravity.BOTTOM;
			adLayout.setLayoutParams(adLayoutParams);
		}
		AdTargetingOptions adOptions = new AdTargetingOptions();
		adOptions.enableGeoLocation(true);
		// Geolocation targeting is enabled on every load, not only on the first one.
		adLayout.loadAd(adOptions);
	}
	
	@Override
	public void destroy() {
		if (adLayout != null) {
			adLayout.destroy();
		}
	}
	
	@Override
	public void onAdLoaded(AdLayout adLayout, AdProperties adProperties) {
		if (listener != null) {
			// The loaded AdLayout itself is handed to mediation as the banner view.
			listener.onReceivedAd(adLayout);
		}
	}
	
	@Override
	public void onAdExpanded(AdLayout adLayout) {
		// Expansion is reported as a click followed by a full-screen presentation; onAdCollapsed
		// reports the matching dismissal.
		if (listener != null) {
			listener.onClick();
			listener.onPresentScreen();
		}
	}
	
	@Override
	public void onAdCollapsed(AdLayout adLayout) {
		if (listener != null) {
			listener.onDismissScreen();
		}
	}
	
	@Override
	public void onAdFailedToLoad(AdLayout adLayout, AdError adError) {
		if (listener != null) {
			listener.onFailedToReceiveAd();
		}
	}
}
