/*
 * Handles the apply button: it reads the typed code, shows the loading dialog, then asks the
 * activity's ApplyInviteCode model to send it for the cached user id.
 */
package com.syvovio.tty.doctor.share;

import android.view.View;

import com.syvovio.tty.doctor.cache.Cache;

final class ApplyInviteCodeClickListener implements View.OnClickListener {
	final ApplyInviteCodeActivity activity;

	ApplyInviteCodeClickListener(ApplyInviteCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String code = activity.inviteCodeInput.getText().toString();
		activity.showLoadingDialog();
		activity.applyModel.apply(Cache.getInstance().getUserId(), code);
	}
}
