/*
 * Handles a failed guide login by hiding the loading dialog and leaving through initTitleBar,
 * keeping the auto-login preference.
 */
package com.syvovio.tty.doctor.guide;

final class ReturnToLoginTask implements Runnable {
	final GuideActivity activity;
	ReturnToLoginTask(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	public final void run() {
		activity.dismissLoadingDialog();
		activity.initTitleBar();
	}

}
