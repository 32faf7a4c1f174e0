// Stand-in for Amazon's mobile ads SDK (no registry serves it; no ad server here to target).
package com.amazon.device.ads;

public class AdTargetingOptions {
	public void enableGeoLocation(boolean enable) {
	}
}
