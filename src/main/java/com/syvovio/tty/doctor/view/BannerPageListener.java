/*
 * Keeps a banner's indicator, title, more view and lastIndex in step with the selected pager page.
 * Each page event is then forwarded unchanged to the banner's own pageListener, if one is set. The
 * pager index is reduced modulo the data size, so the pager may hold more pages than there are
 * data items.
 */
package com.syvovio.tty.doctor.view;

import android.support.v4.view.ViewPager;
import android.view.View;

final class BannerPageListener implements ViewPager.OnPageChangeListener {

	final BaseBanner banner;

	BannerPageListener(BaseBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onPageSelected(int mIndex) {
		// For example, 5 items and pager page 12 give index 2. dataList must not be empty here.
		this.banner.currentIndex = mIndex % this.banner.dataList.size();
		this.banner.setCurrentIndicator(this.banner.currentIndex);
		this.banner.onTitleSlect(this.banner.titles, this.banner.currentIndex);

		// The more view is hidden only on the last item of a banner that does not loop.
		boolean isLast = this.banner.currentIndex == this.banner.dataList.size() - 1;
		if ( isLast && !this.banner.loop ) {
			this.banner.moreView.setVisibility(View.GONE);
		} else {
			this.banner.moreView.setVisibility(View.VISIBLE);
		}

		this.banner.lastIndex = this.banner.currentIndex;

		if (this.banner.pageListener != null) {
			// Forwards the raw pager index, not the reduced currentIndex.
			this.banner.pageListener.onPageSelected(mIndex);
		}
	}

	@Override
	public final void onPageScrolled(int i, float v, int i1) {
		if (this.banner.pageListener != null) {
			this.banner.pageListener.onPageScrolled(i, v, i1);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int i) {
		if (this.banner.pageListener != null) {
			this.banner.pageListener.onPageScrollStateChanged(i);
		}
	}
}
