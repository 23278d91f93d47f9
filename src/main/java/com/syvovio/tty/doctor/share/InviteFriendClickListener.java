/*
 * Routes the invite button tap to onTitleBarReady, which opens the share dialog once an invite
 * code has loaded.
 */
package com.syvovio.tty.doctor.share;

import android.view.View;

final class InviteFriendClickListener implements View.OnClickListener {
	final InviteFriendActivity activity;

	InviteFriendClickListener(InviteFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onTitleBarReady();
	}
}
