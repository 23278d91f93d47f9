/*
 * Handles MainActivity's binding to the background login service: on connect it stores the service
 * on the activity and then either waits for a login or leaves. When the cache says the user logged
 * out, or no login is running, it opens LoginActivity, unbinds and finishes MainActivity.
 */
package com.syvovio.tty.doctor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginBackgroudService;

 final class LoginServiceConnection implements ServiceConnection {
	final MainActivity activity;

	LoginServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LoginBackgroudService.LoginBinder binder = (LoginBackgroudService.LoginBinder) service;
		activity.loginService = binder.getService();
		if (Cache.getInstance().isUserLogout()) // 此时用户退出
		{
			if (activity.loginService.isLogining()) {
				activity.loginService.quit();
			}
			activity.openActivity(LoginActivity.class);
			activity.unbindService(activity.loginConnection);
			activity.finish();
		} else // 否则不用退出用户
		{
			// A running login keeps the binding; the activity's onLoginSuccess or onLoginFailure
			// path unbinds it later.
			if (activity.loginService.isLogining()) {
				activity.loginService.setStatusCallback(activity);
				activity.showLoadingDialog(false);
			} else {
				activity.openActivity(LoginActivity.class);
				activity.unbindService(activity.loginConnection);
				activity.finish();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.loginService = null;
	}
}
