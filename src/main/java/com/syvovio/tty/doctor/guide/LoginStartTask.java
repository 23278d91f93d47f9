/*
 * Posted by SplashActivity.loginStart; its run body does nothing, so the splash shows no login
 * dialog.
 */
package com.syvovio.tty.doctor.guide;

final class LoginStartTask implements Runnable {

	final SplashActivity activity;
	
	LoginStartTask(SplashActivity paramSplashActivity) {
		activity = paramSplashActivity;
	}

	public final void run() {
		// 正在登录
	}

}
