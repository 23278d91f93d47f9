/*
 * Click listener fixed to one banner page's position. It forwards that position to the banner's
 * item click listener, and does nothing when none is set.
 */
package com.syvovio.tty.doctor.view;

import android.view.View;

final class BannerItemClickListener implements View.OnClickListener {

	final BaseBanner.BannerItem owner;
	final int position;

	BannerItemClickListener(BaseBanner.BannerItem owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (owner.banner.itemClickListener != null) {
			owner.banner.itemClickListener.onItemClick(position);
		}
	}
}
