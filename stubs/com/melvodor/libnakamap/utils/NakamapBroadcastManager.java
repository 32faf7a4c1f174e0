// Stand-in for the Nakamap chat SDK's broadcast manager (no registry serves it): support-v4's local broadcasts.
package com.melvodor.libnakamap.utils;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

public class NakamapBroadcastManager {
	public static LocalBroadcastManager getInstance(Context context) {
		return LocalBroadcastManager.getInstance(context);
	}
}
