/*
 * Click listener that sends every click, whatever view it came from, to the held activity's
 * onTitleBarReady.
 */
package com.syvovio.tty.doctor;

import android.view.View;

 final class ActivityClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onTitleBarReady();

	}
}
