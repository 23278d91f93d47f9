/*
 * Links SplashActivity to LoginService after onStart binds it: it registers the activity for login
 * callbacks and starts a login with the saved credentials only if none is running. Unlike the
 * guide's connection, it neither stops the service nor reports failure when a login is already
 * under way.
 */
package com.syvovio.tty.doctor.guide;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvovio.tty.doctor.user.LoginService;

final class SplashServiceConnection implements ServiceConnection {

	final SplashActivity activity;
	
	SplashServiceConnection(SplashActivity paramSplashActivity) {
		activity = paramSplashActivity;
	}

	public final void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
		activity.loginService = ((LoginService.LoginBinder) paramIBinder)
				.getService();
		activity.loginService.addLoginCallback(activity, activity.className);
		if (!activity.loginService.isStartToLogin()) {
			activity.loginService.startToLogin(activity.saveName,
					activity.savePwd);
		}
	}

	public final void onServiceDisconnected(ComponentName paramComponentName) {
		activity.loginService = null;
	}

}
