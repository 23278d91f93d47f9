/*
 * Holds a BaseActivity and implements EMCallBack with bodies that do nothing on error, progress or
 * success.
 */
package com.syvovio.tty.doctor;

import com.easemob.EMCallBack;

 final class ActivityEmCallBack implements EMCallBack {
	final BaseActivity activity;

	ActivityEmCallBack(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int code, String error) {
	}

	@Override
	public final void onProgress(int progress, String status) {
	}

	@Override
	public final void onSuccess() {
	}
}
