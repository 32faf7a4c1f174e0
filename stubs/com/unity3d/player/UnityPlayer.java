// Stand-in for the Unity engine's player (no registry serves it): a blank view that makes its activity the current one.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;
	
	/**
	 * Renders nothing, unlike Unity's player, which runs the game.
	 */
	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}
}
