/*
 * Tracks a user drag on the advert pager. When a drag starts it calls player.scroller.reset(true),
 * and when the pager next comes to rest it calls reset(false) exactly once. An idle state that
 * follows no drag causes no call.
 */
package com.syvovio.tty.doctor.view;

import android.support.v4.view.ViewPager;

/**
 * @comment 页面改变监听
 */
final class AdvertPageListener implements ViewPager.OnPageChangeListener {

	final AdvertPlayer player;
	private boolean settled;

	AdvertPageListener(AdvertPlayer advertPlayer) {
		this.player = advertPlayer;
		settled = true;
	}

	@Override
	public final void onPageSelected(int index) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int idle) {
		switch (idle) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			settled = false;
			player.scroller.reset(true);
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			if (settled != true) {
				player.scroller.reset(false);
				settled = true;
			}
			break;
		}
	}
}
