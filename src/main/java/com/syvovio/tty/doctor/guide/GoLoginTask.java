/*
 * Runs on the UI thread when the splash auto-login fails, replacing the delayed route with a
 * direct move to LoginActivity.
 */
package com.syvovio.tty.doctor.guide;

import android.content.Intent;

import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.PreferenceUtils;

final class GoLoginTask implements Runnable {
	final SplashActivity activity;
	
	GoLoginTask(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	public final void run() {
		// The auto-login key is cleared first, so GuideActivity.startUse, which reads this key,
		// skips auto-login until it is set again.
		PreferenceUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
		activity.dismissLoadingDialog();
		Intent i = new Intent(this.activity, LoginActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(i);
		this.activity.finish();
	}

}
