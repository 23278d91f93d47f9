/*
 * Shows a three-page swipeable guide and acts when the enter button on the last page is tapped.
 * startUse binds LoginService only when the auto-login preference is set and both the saved name
 * and password are non-empty. GuideServiceConnection then starts the login, and the LoginCallback
 * methods post ShowLoginDialogTask, LoginSuccessTask or ReturnToLoginTask to the UI thread. Every
 * other path ends in initTitleBar, which opens LoginActivity unless launchFlag is set, and then
 * finishes.
 */
package com.syvovio.tty.doctor.guide;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginService;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		LoginService.LoginCallback {
	private GuideViewPageAdapter pagerAdapter;
	private ViewPager viewPager;
	private List<View> pageViews;
	private int currentPage;
	/**
	 * Read from the "flag" extra; when true, both the success path and the fallback path just
	 * finish this activity without opening another screen.
	 */
	boolean launchFlag = false;

	// 用户UserModel
	UserModel userModel;
	LoginService loginService;
	/**
	 * Set only from bindService's result, so onDestroy unbinds only after a bind request that
	 * succeeded.
	 */
	private boolean serviceBound;
	private ServiceConnection serviceConnection = new GuideServiceConnection(
			this);

	String saveName, savePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userModel = new UserModel(this);
		setContentView(R.layout.guide_activity);

		launchFlag = getIntent().getBooleanExtra("flag", false);
		saveName = userModel.getSaveName();
		savePwd = userModel.getSavePwd();

		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guide1, null));
		pageViews.add(inflater.inflate(R.layout.guide2, null));
		pageViews.add(inflater.inflate(R.layout.guide3, null));

		pagerAdapter = new GuideViewPageAdapter(pageViews, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		currentPage = 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Ignores indexes outside the page list and repeated selections; currentPage starts at 0
		// in onCreate.
		if (index < 0 || index > pageViews.size() - 1) {
			return;
		}
		if (currentPage == index) {
			return;
		}
		currentPage = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// loginService stays null until the connection succeeds and is reset on disconnect, so the
		// callback is removed only when one was added.
		if (loginService != null) {
			loginService.removeLoginCallback(className);
		}
		if (serviceBound) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	public void loginStart(boolean isAutoLogin) {
		runOnUiThread(new ShowLoginDialogTask(this));
	}

	@Override
	public void loginSuccess() {
		runOnUiThread(new LoginSuccessTask(this));

	}

	/**
	 * Called by GuideServiceConnection when a login is already running; unlike loginFail, it also
	 * clears auto-login and shows a toast.
	 */
	public void tipLoginFail() {

		runOnUiThread(new LoginFailedTask(this));
	}

	@Override
	public void loginFail() {

		runOnUiThread(new ReturnToLoginTask(this));
	}

	final void initTitleBar() { // 进入登录页面

		if (!launchFlag) {
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			intent.putExtra("type", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	public void startUse() {

		if (PreferenceUtils.getBoolean("PREFERENCE_USER_AUTO_LOGIN",
				false)) {
			if (!TextUtils.isEmpty(saveName) && !TextUtils.isEmpty(savePwd)) {
				// Returns right after binding; the flow continues in GuideServiceConnection and
				// ends through one of the login callbacks.
				serviceBound |= bindService(new Intent(this, LoginService.class),
						serviceConnection, Context.BIND_AUTO_CREATE);
				return;
			} else {
				// Auto-login is on but a saved field is empty, so the flag is dropped and the user
				// is sent to the login screen.
				PreferenceUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
			}
		}

		initTitleBar();
	}
}
