// Stand-in for AdMob's old ads SDK (no registry serves it).
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
