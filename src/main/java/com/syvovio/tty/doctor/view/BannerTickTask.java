/*
 * Runnable that sends an empty message to the banner's handler, which then scrolls the banner.
 */
package com.syvovio.tty.doctor.view;

final class BannerTickTask implements Runnable {
	
	final BaseBanner banner;

	BannerTickTask(BaseBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		banner.handler.obtainMessage().sendToTarget();
	}
}
