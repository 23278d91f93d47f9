/*
 * Keeps the activity's apply button enabled only while the invite code field holds at least one
 * character; the before and after callbacks do nothing.
 */
package com.syvovio.tty.doctor.share;

import android.text.Editable;
import android.text.TextWatcher;

final class ApplyInviteCodeWatcher implements TextWatcher {
	final ApplyInviteCodeActivity activity;

	ApplyInviteCodeWatcher(ApplyInviteCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable text) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Checked on every edit, so deleting the last character disables the button again.
		if (s.length() > 0) {
			activity.applyButton.setEnabled(true);
		} else {
			activity.applyButton.setEnabled(false);
		}
	}
}
