// Stand-in for Amazon's mobile ads SDK (no registry serves it; no ad server here to register with).
package com.amazon.device.ads;

public class AdRegistration {
	/**
	 * Stores nothing, unlike Amazon's SDK.
	 */
	public static void setAppKey(String appKey) {
	}
	
	public static void enableTesting(boolean enable) {
	}
	
	public static void enableLogging(boolean enable) {
	}
}
