// Stand-in for the Nakamap chat and sign-in service (no registry serves it; no server here):
// setup signs in on the main thread's next turn, there are no unread messages, and opening a chat is logged.
package com.melvodor.nakamap.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;

public class Nakamap {
	private static final String TAG = "Nakamap";
	private static final Nakamap client = new Nakamap();
	static Context context;
	private static boolean signedIn;
	private int unreadCount;
	
	public static void setup(Context context, String clientId, String accountBaseName) {
		Nakamap.context = context.getApplicationContext();
		Log.i(TAG, "setup " + clientId + " for " + accountBaseName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				signedIn = true;
				NakamapBroadcastManager.getInstance(Nakamap.context).sendBroadcast(new Intent("access_token_fetched"));
			}
		});
	}
	
	public static Nakamap sharedClient() {
		return client;
	}
	
	public static boolean isSignedIn() {
		return signedIn;
	}
	
	public String badgeValue() {
		return signedIn ? String.valueOf(unreadCount) : "!";
	}
	
	public void startUnreadObserver() {
	}
	
	public void stopUnreadObserver() {
	}
	
	public static void showChatView() {
		Log.i(TAG, "open chat view");
	}
	
	public static void openChatWithGroupID(String groupId) {
		Log.i(TAG, "open chat with group " + groupId);
	}
}
