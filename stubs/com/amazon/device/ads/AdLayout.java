// Stand-in for Amazon's mobile ads SDK (no registry serves it; no ad server here): a blank banner view.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View {
	private AdListener listener;
	private boolean destroyed;
	
	public AdLayout(Activity activity) {
		super(activity);
	}
	
	public void setTimeout(int milliseconds) {
	}
	
	public void setListener(AdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Always reports a load on the next main-loop turn without fetching anything, unlike Amazon's
	 * SDK.
	 */
	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) listener.onAdLoaded(AdLayout.this, new AdProperties());
			}
		});
	}
	
	public void destroy() {
		destroyed = true;
	}
}
