/*
 * Posted to the UI thread after a successful login: unless the activity is already destroyed, it
 * hides the loading dialog, reloads the current tab's fragment and drops the login-service
 * binding.
 */
package com.syvovio.tty.doctor;

 final class LoginSuccessRunnable implements Runnable {
	final MainActivity activity;

	LoginSuccessRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Destroyed meanwhile, the activity has already released the binding.
		if (activity.isDestroyed()) {
			return;
		}
		activity.dismissLoadingDialog();
		if (activity.currentTab >= 0
				&& activity.currentTab < activity.fragments.length) {
			activity.fragments[activity.currentTab].onReload();
		}
		activity.unbindService(activity.loginConnection);
	}
}
