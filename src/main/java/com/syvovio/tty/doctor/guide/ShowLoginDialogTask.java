/*
 * Posted when the guide's login starts; it shows the login-ongoing loading dialog on the UI
 * thread.
 */
package com.syvovio.tty.doctor.guide;

import com.syvovio.tty.doctor.R;

final class ShowLoginDialogTask implements Runnable {

	final GuideActivity activity;
	
	ShowLoginDialogTask(GuideActivity paramGuideActivity) {
		activity = paramGuideActivity;
	}

	public final void run() {
		activity.showLoadingDialog(R.string.login_ongoing);
	}

}
