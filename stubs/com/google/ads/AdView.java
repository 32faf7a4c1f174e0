// Stand-in for AdMob's old ads SDK (no registry serves it; no ad server here): a blank banner view.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;
	
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Always succeeds on the next main-loop turn without requesting anything, unlike AdMob's SDK.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onReceiveAd(AdView.this);
			}
		});
	}
}
