/*
 * Runs on GuideActivity's UI thread after auto-login succeeds: it hides the loading dialog, opens
 * MainActivity with type "0" and CLEAR_TOP unless launchFlag is set, and always finishes the
 * guide.
 */
package com.syvovio.tty.doctor.guide;

import android.content.Intent;

import com.syvovio.tty.doctor.MainActivity;

final class LoginSuccessTask implements Runnable {

	final GuideActivity activity;
	LoginSuccessTask(GuideActivity paramGuideActivity) {
		activity = paramGuideActivity;
	}

	public final void run() {
		activity.dismissLoadingDialog();

		if (!activity.launchFlag) {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("type", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(intent);
		}
		activity.finish();
	}

}
