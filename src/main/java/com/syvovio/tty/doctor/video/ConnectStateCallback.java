/*
 * Connection listener for the ECDevice login that EcDeviceLoginManager starts. It reports failures
 * and successes to the manager's login callback and keeps the manager's loggingOut and
 * connectState in line with the state the SDK reports.
 */
package com.syvovio.tty.doctor.video;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

final class ConnectStateCallback implements ECDevice.OnECDeviceConnectListener {
	final EcDeviceLoginManager owner;

	ConnectStateCallback(EcDeviceLoginManager manager) {
		this.owner = manager;
	}

	@Override
	public final void onConnect() {
	}

	@Override
	public final void onConnectState(ECDevice.ECConnectState state,
			ECError error) {
		if (state == ECDevice.ECConnectState.CONNECT_FAILED) // 连接时发生异常
		{
			// Error code 175004 also sets loggingOut and the static kickedOff flag before it
			// reports the failure. Any other failure code only reports it.
			if (error.errorCode == 175004) {
				this.owner.loggingOut = true;
				EcDeviceLoginManager.kickedOff = true;

				if (null != owner.loginCallback)
					owner.loginCallback.ecLoginFailed();
			}

			else {
				if (null != owner.loginCallback)
					owner.loginCallback.ecLoginFailed();
			}
		}

		else {
			if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) // 连接成功
			{
				this.owner.loggingOut = false;

				if (null != owner.loginCallback)
					owner.loginCallback.ecLoginSuccess(owner.userId);
			}

			// Only states other than CONNECT_FAILED reach this point, so a failure leaves the
			// previously stored connectState unchanged.
			this.owner.connectState = state;
		}
	}

	@Override
	public final void onDisconnect(ECError error) {
	}
}
