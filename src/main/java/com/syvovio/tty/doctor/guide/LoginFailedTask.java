/*
 * Runs on GuideActivity's UI thread when a login was already in progress: it hides the loading
 * dialog, clears auto-login, shows a failure toast, then leaves through initTitleBar.
 */
package com.syvovio.tty.doctor.guide;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.PreferenceUtils;

final class LoginFailedTask implements Runnable {

	final GuideActivity activity;
	
	LoginFailedTask(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	public final void run() {
		activity.dismissLoadingDialog();
		PreferenceUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
		activity.showToast(R.string.login_failed);
		activity.initTitleBar();
	}

}
