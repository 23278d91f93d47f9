/*
 * Start screen that, after a three-second delay, sends the user to the guide or to the login
 * screen, and may log in automatically in the meantime. onStart chooses the route: if the stored
 * version matches this build and the guide was completed, it may bind LoginService and then posts
 * message 1002; otherwise it posts 1001. SplashHandler performs the navigation. A login result
 * that arrives first cancels 1002 and navigates through EnterMainTask or GoLoginTask instead.
 */
package com.syvovio.tty.doctor.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.TtyApplication;
import com.syvovio.tty.doctor.user.LoginService;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 应用启动页面
 * */
@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity implements LoginService.LoginCallback {

	LoginService loginService;

	private UserModel userModel;

	boolean started = false;

	private boolean serviceBound = false;
	/**
	 * Start empty and are filled in onStart before binding, so SplashServiceConnection passes the
	 * saved credentials to startToLogin.
	 */
	String saveName = "", savePwd = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new SplashHandler(this);
	private ServiceConnection serviceConnection = new SplashServiceConnection(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TtyApplication) getApplication()).init();
		userModel = new UserModel(this);
		// 不是任务根且由桌面启动时直接关闭，避免 SplashActivity 重复打开
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.splash_activity);
		String channel = DimenUtil.getChannel(this);
		if (!TextUtils.isEmpty(channel)) {
			AnalyticsConfig.setChannel(channel);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		String localVersionName = AppInfoUtil.getVersionName(this);
		// Reads the previous version name before it is overwritten with the current one; on first
		// launch it is "", so the comparison below fails and the guide is shown.
		String preferenceVersionName = PreferenceUtils.getString(
				"sharedpreferences_app_version_name", "");
		PreferenceUtils.putString("sharedpreferences_app_version_name",
				localVersionName);
		String saveVersionName = PreferenceUtils.getString(
				"sharedpreferences_app_version_name", "");
		boolean once = PreferenceUtils.getBoolean(
				"sharedpreferences_app_guide_once", false);
		int i = 0;
		// Nonzero only when the version is unchanged and the guide's enter button was tapped
		// before; for example, after an update from "1.0" to "1.1" the guide shows again even if
		// it was already seen.
		i |= (saveVersionName.equals(preferenceVersionName) && once) ? 1 : 0;

		if (i != 0) {
			boolean isAutoLogin = userModel.isAutoLogin();
			saveName = userModel.getSaveName();
			savePwd = userModel.getSavePwd();
			if (isAutoLogin) {
				if (!TextUtils.isEmpty(saveName) && !TextUtils.isEmpty(savePwd)) {
					bindService(new Intent(this, LoginService.class),
							serviceConnection, Context.BIND_AUTO_CREATE);
					serviceBound = true;
				} else {
					userModel.clearLocalData();
				}
			}
			// 1002: 进入登录页面
			handler.sendEmptyMessageDelayed(1002, 3000);
		} else {
			// 1001: 进入引导页面
			handler.sendEmptyMessageDelayed(1001, 3000);
		}
	}

	@Override
	protected void onStop() {
		// Cancels pending navigation when the splash leaves the screen; onStart posts it again
		// when the activity restarts.
		handler.removeMessages(1001);
		handler.removeMessages(1002);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		if (loginService != null) {
			loginService.removeLoginCallback(className);
		}
		if (serviceBound) {
			serviceBound = false;
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	public void loginStart(boolean isAutoLogin) {
		runOnUiThread(new LoginStartTask(this));
	}

	@Override
	public void loginSuccess() {
		handler.removeMessages(1002);
		runOnUiThread(new EnterMainTask(this));

	}

	@Override
	public void loginFail() {
		handler.removeMessages(1002);
		runOnUiThread(new GoLoginTask(this));
	}

}
