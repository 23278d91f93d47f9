/*
 * Performs the splash's delayed navigation by message code: 1002 opens LoginActivity, 1001 opens
 * GuideActivity, and 1000 opens MainActivity with type "0"; each then finishes the splash.
 */
package com.syvovio.tty.doctor.guide;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.user.LoginActivity;

final class SplashHandler extends Handler {

	final SplashActivity activity;
	SplashHandler(SplashActivity paramSplashActivity) {
		activity = paramSplashActivity;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1002: // 进入登录页面
			// The delay ran out before loginSuccess or loginFail removed this message, so a bound
			// LoginService is told to stop before the fall back to manual login.
			if (this.activity.loginService != null) {
				this.activity.loginService.stopSelf();
			}
			Intent intent = new Intent(this.activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(intent);
			this.activity.finish();
			break;
		case 1001: // 进入引导页面
			// Unlike the other two routes, this one sets no CLEAR_TOP flag.
			Intent intentGuide = new Intent(this.activity, GuideActivity.class);
			this.activity.startActivity(intentGuide);
			this.activity.finish();
			break;
		case 1000: // 进入主页面
			Intent intentMain = new Intent(this.activity, MainActivity.class);
			intentMain.putExtra("type", "0");
			intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(intentMain);
			this.activity.finish();
			break;
		default:
			break;
		}
		super.handleMessage(paramMessage);
	}

}
