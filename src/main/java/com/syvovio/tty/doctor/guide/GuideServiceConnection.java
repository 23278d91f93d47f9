/*
 * Connects GuideActivity to LoginService once startUse binds it: it registers the activity as a
 * login callback, then starts a login with the saved name and password. If the service reports a
 * login already under way, it stops the service and reports failure through tipLoginFail instead
 * of starting a second login.
 */
package com.syvovio.tty.doctor.guide;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvovio.tty.doctor.user.LoginService;

final class GuideServiceConnection implements ServiceConnection {

	final GuideActivity activity;
	
	GuideServiceConnection(GuideActivity paramGuideActivity) {
		activity = paramGuideActivity;
	}

	public final void onServiceConnected(ComponentName paramComponentName,
			IBinder paramIBinder) {
		activity.loginService = ((LoginService.LoginBinder) paramIBinder)
				.getService();
		activity.loginService.addLoginCallback(activity, activity.className);
		if (!activity.loginService.isStartToLogin()) {
			activity.loginService.startToLogin(activity.saveName,
					activity.savePwd);
		} else {
			activity.loginService.stopSelf();
			activity.tipLoginFail();
		}
	}

	public final void onServiceDisconnected(ComponentName paramComponentName) {
		// Set to null so onDestroy skips removing the callback.
		activity.loginService = null;
	}

}
