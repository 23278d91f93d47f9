/*
 * Logout listener that clears and drops the manager's stored login parameters and resets its
 * connection state to CONNECT_FAILED once the SDK reports logout.
 */
package com.syvovio.tty.doctor.video;

import com.yuntongxun.ecsdk.ECDevice;

final class LogoutCallback implements ECDevice.OnLogoutListener {
	LogoutCallback(EcDeviceLoginManager manager) {
		this.owner = manager;
	}

	final EcDeviceLoginManager owner;

	@Override
	public final void onLogout() {
		if ((this.owner.initParams != null)
				&& (this.owner.initParams.getInitParams() != null)) {
			this.owner.initParams.getInitParams().clear();
		}

		this.owner.initParams = null;
		this.owner.connectState = ECDevice.ECConnectState.CONNECT_FAILED;
	}
}
