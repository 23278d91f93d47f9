/*
 * Runs on the UI thread after the splash auto-login succeeds: it hides the loading dialog, opens
 * MainActivity with type "0" and CLEAR_TOP, then finishes the splash screen.
 */
package com.syvovio.tty.doctor.guide;

import android.content.Intent;

import com.syvovio.tty.doctor.MainActivity;

final class EnterMainTask implements Runnable {
	final SplashActivity activity;
	
	EnterMainTask(SplashActivity paramSplashActivity) {
		activity = paramSplashActivity;
	}

	public final void run() {
		activity.dismissLoadingDialog();
		Intent intent = new Intent(this.activity, MainActivity.class);
		intent.putExtra("type", "0");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		this.activity.finish();
	}

}
