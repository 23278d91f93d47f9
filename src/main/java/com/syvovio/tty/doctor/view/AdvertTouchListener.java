/*
 * Pauses the advert player's automatic paging while a finger is on it and resumes it on ACTION_UP;
 * every other action stops play.
 */
package com.syvovio.tty.doctor.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * @comment 广告的滑动监听
 */
final class AdvertTouchListener implements View.OnTouchListener {
	
	final AdvertPlayer player;
	
	AdvertTouchListener(AdvertPlayer advertPlayer) {
		this.player = advertPlayer;
	}

	/**
	 * @function 触摸事件的监听
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			player.resumePlay();
		} else {
			player.stopPlay();
		}
		// Returning false leaves the event unconsumed, so the pager still receives and scrolls on
		// it.
		return false;
	}
}
