// Stand-in for Amazon's mobile ads SDK (no registry serves it).
package com.amazon.device.ads;

public interface AdListener {
	void onAdLoaded(AdLayout adLayout, AdProperties adProperties);
	void onAdFailedToLoad(AdLayout adLayout, AdError adError);
	void onAdExpanded(AdLayout adLayout);
	void onAdCollapsed(AdLayout adLayout);
}
