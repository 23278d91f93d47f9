/*
 * Process-wide singleton that logs the current user into the ECDevice SDK and out again. login
 * stores the user id and callback. If the SDK is already initialised it builds the login
 * parameters at once; otherwise it initialises the SDK first, which later calls onInitialized and
 * thus init. init fills the parameters with the app key and token from resources, points SDK
 * notifications at VideoActivity, and attaches a ConnectStateCallback that reports the outcome
 * through loginCallback. logout hands a LogoutCallback to the SDK, which clears the stored
 * parameters.
 */
package com.syvovio.tty.doctor.video;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.TtyApplication;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

public class EcDeviceLoginManager implements ECDevice.InitListener {
	public interface LoginCallback {
		void ecLoginFailed();

		void ecLoginSuccess(String userId);
	}

	private static final String appKey = TtyApplication.getInstance()
			.getResources().getString(R.string.ytx_key);
	private static final String appToken = TtyApplication.getInstance()
			.getResources().getString(R.string.ytx_token);

	public static boolean kickedOff = false;
	private static EcDeviceLoginManager instance = null;
	ECInitParams initParams;
	String userId;
	LoginCallback loginCallback;
	ECDevice.ECConnectState connectState = ECDevice.ECConnectState.CONNECT_FAILED;

	Boolean loggingOut = false;
	static final String TAG = EcDeviceLoginManager.class.getSimpleName();
	private Context appContext;

	private EcDeviceLoginManager(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Not synchronized. The context from the first call is kept, and later arguments are ignored.
	 */
	public static EcDeviceLoginManager getInstance(Context appContext) {
		if (null == instance) {
			instance = new EcDeviceLoginManager(appContext);
		}

		return instance;
	}

	public void login(String userId, LoginCallback loginCallback) {
		this.userId = userId;
		this.loginCallback = loginCallback;
		kickedOff = false;

		if (ECDevice.isInitialized()) {
			init();
		} else {
			ECDevice.initial(appContext, this);
		}
	}

	/**
	 * Skips when the device is not online or a logout is already running. loggingOut is cleared
	 * again only by a successful connection.
	 */
	public synchronized void logout() {
		if (!isLogin() || loggingOut)
			return;

		loggingOut = true;
		ECDevice.logout(new LogoutCallback(this));
	}

	public void init() {
		initParams = ECInitParams.createParams();
		initParams.setUserid(userId);
		initParams.setAppKey(appKey);
		initParams.setToken(appToken);
		initParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		initParams.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
		Intent videoIntent = new Intent(appContext, VideoActivity.class);
		PendingIntent voipPendingIntent = PendingIntent.getActivity(
				appContext, 0, videoIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		ECDevice.setPendingIntent(voipPendingIntent);
		initParams.setOnDeviceConnectListener(new ConnectStateCallback(this));

		// If validation fails, no login is attempted and loginCallback is never called.
		if (initParams.validate()) {
			ECDevice.login(initParams);
		}
	}

	@Override
	public void onError(Exception exception) {
		if (null != loginCallback)
			loginCallback.ecLoginFailed();
	}

	@Override
	public void onInitialized() {
		init();
	}

	public boolean isLogin() {
		return ECDevice.getECDeviceOnlineState() == ECDevice.ECDeviceState.ONLINE;
	}

}
