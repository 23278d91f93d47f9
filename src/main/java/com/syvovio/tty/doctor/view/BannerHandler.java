/*
 * Handler that treats every message the same, whatever its content: it scrolls the banner to its
 * currentIndex through BaseBanner.scrollToPage.
 */
package com.syvovio.tty.doctor.view;

import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler {
	
	final BaseBanner banner;

	BannerHandler(BaseBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message msg) {
		BaseBanner.scrollToPage(banner, banner.currentIndex);
	}
}
