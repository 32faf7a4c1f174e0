/*
 * Shows the unread-message count for the chat service in a badge and animates it when new messages
 * arrive. The constructor inflates the badge layout and fills the text from the shared client.
 * Attaching to a window registers a local broadcast receiver and starts the client's unread
 * observer; detaching undoes both. New-message broadcasts run an out-then-in animation that
 * refreshes the count. Each entry animation ends by enabling a click handler that plays an exit
 * animation, stops the observer and opens the chat view.
 */
package com.melvodor.nakamap.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvodor.libnakamap.utils.NakamapBroadcastManager;
import com.melvodor.nakamap.sdk.Nakamap;
import com.melvodor.nakamap.sdk.ca;

/**
 * <p>Nakamapの未読バッジ数を表示するビュー.<br />
 * 新着メッセージを受信した場合、アニメーションとともにバッジ表示数が更新される
 * </p>
 */
public final class NakamapBadgeView extends FrameLayout {

	/**
	 * Receives the local broadcasts registered in onAttachedToWindow. "received_new_message"
	 * replays the badge animation, which also refreshes the count. "access_token_fetched" starts
	 * the unread observer again, so it runs once the client has a token.
	 */
	private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("received_new_message".equals(action)) {
				animateUnreadUpdate();
			} else if ("access_token_fetched".equals(action)) {
				Nakamap.sharedClient().startUnreadObserver();
			}
		}
	};

	/**
	 * Stops the unread observer at once, but opens the chat view only when the exit animation has
	 * finished. The badge therefore slides out before the chat screen appears.
	 */
	private final OnClickListener clickListener = new OnClickListener() {

		@Override
		public final void onClick(View view) {
			final Animation exit = AnimationUtils.loadAnimation(getContext(),
					ca.a("anim", "lobisdk_badge_out"));
			exit.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public final void onAnimationStart(Animation animation) {
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					Nakamap.showChatView();
				}
			});
			startAnimation(exit);
			stopUnreadObserver();
		}
	};

	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 */
	public NakamapBadgeView(Context context) {
		this(context, null, 0);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 */
	public NakamapBadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 * @param defStyle スタイルリソースID
	 */
	public NakamapBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ca.a("layout", "lobisdk_badge_view"), this, true);
		// No click handler is set here; the badge becomes clickable only when an entry animation
		// finishes.
		setBadgeValue(Nakamap.sharedClient().badgeValue());
	}

	/**
	 * Static so it can be called without a view instance; it only forwards to the shared client.
	 */
	public static void stopUnreadObserver() {
		Nakamap.sharedClient().stopUnreadObserver();
	}

	/**
	 * Detaches the click handler while the badge is moving, so a tap during the animation cannot
	 * open the chat. The count is read again only once the exit animation ends, so the new number
	 * appears as the badge comes back in. Clicks are re-enabled when the entry animation finishes.
	 */
	final void animateUnreadUpdate() {
		final Animation exit = AnimationUtils.loadAnimation(getContext(),
				ca.a("anim", "lobisdk_badge_unread_out"));
		exit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public final void onAnimationStart(Animation animation) {
				setOnClickListener(null);
			}

			@Override
			public final void onAnimationRepeat(Animation animation) {
			}

			@Override
			public final void onAnimationEnd(Animation animation) {
				setBadgeValue(Nakamap.sharedClient().badgeValue());

				final Animation enter = AnimationUtils.loadAnimation(
						getContext(), ca.a("anim", "lobisdk_badge_unread_in"));
				enter.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public final void onAnimationStart(Animation animation) {
					}

					@Override
					public final void onAnimationRepeat(Animation animation) {
					}

					@Override
					public final void onAnimationEnd(Animation animation) {
						setOnClickListener(clickListener);
					}
				});
				startAnimation(enter);

			}
		});
		startAnimation(exit);
	}

	/**
	 * Must stay paired with onDetachedFromWindow, which unregisters the same receiver instance and
	 * stops the observer.
	 */
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("received_new_message");
		filter.addAction("access_token_fetched");
		NakamapBroadcastManager.getInstance(getContext()).registerReceiver(
			this.unreadReceiver, filter);
		Nakamap.sharedClient().startUnreadObserver();
		// When the user is signed in but the badge text is still "!", it is replaced with "0".
		if (Nakamap.isSignedIn() && ((TextView) findViewById(ca.a("id", "lobisdk_badge_unread_groups_text"))).getText().equals("!")) {
			this.setBadgeValue("0");
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		NakamapBroadcastManager.getInstance(getContext()).unregisterReceiver(
			this.unreadReceiver);
		Nakamap.sharedClient().stopUnreadObserver();
		super.onDetachedFromWindow();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Runs only on gaining focus, for example when returning from the chat view. It refreshes
		// the count, replays the entry animation, and, as with the unread animation, blocks clicks
		// until the animation ends.
		if (hasWindowFocus) {
			setBadgeValue(Nakamap.sharedClient().badgeValue());

			final Animation enter = AnimationUtils.loadAnimation(getContext(),
					ca.a("anim", "lobisdk_badge_in"));
			enter.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public final void onAnimationStart(Animation animation) {
					setOnClickListener(null);
				}

				@Override
				public final void onAnimationRepeat(Animation animation) {
				}

				@Override
				public final void onAnimationEnd(Animation animation) {
					setOnClickListener(clickListener);
				}
			});
			startAnimation(enter);
		}
	}

	/**
	 * Writes the text as given, with no formatting or range check, so callers pass the display
	 * string, such as "0" or "!".
	 */
	public final void setBadgeValue(final String val) {
		final TextView badge = (TextView) findViewById(ca.a("id", "lobisdk_badge_unread_groups_text"));
		badge.setText(val);
	}
}
