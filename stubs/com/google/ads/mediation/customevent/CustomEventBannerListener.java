// Stand-in for AdMob's old ads SDK (no registry serves it).
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);
	void onFailedToReceiveAd();
	void onClick();
	void onPresentScreen();
	void onDismissScreen();
}
