package com.syvovio.tty.doctor.view;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final XListView xlv;

	HeaderLayoutListener(XListView xlv) {
		this.xlv = xlv;
	}

	@Override
	public final void onGlobalLayout() {
		// The header content height is known after the first layout; it is the pull distance
		// needed to start a refresh.
		xlv.refreshHeight = xlv.headerContent.getHeight();
		xlv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
