// Stand-in for AdMob's old ads SDK (no registry serves it).
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
