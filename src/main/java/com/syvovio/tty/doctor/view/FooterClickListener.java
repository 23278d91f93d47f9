/*
 * Passes every click on the view it is set on to the list's startLoadMore.
 */
package com.syvovio.tty.doctor.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

	final XListView xlv;

	FooterClickListener(XListView xlv) {
		this.xlv = xlv;
	}

	@Override
	public final void onClick(View v) {
		xlv.startLoadMore();
	}
}
