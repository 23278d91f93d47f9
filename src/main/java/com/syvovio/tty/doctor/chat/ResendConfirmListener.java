/*
 * Confirm-button listener for the resend dialog; it resends the message at the position the
 * ResendClickListener was created with.
 */
package com.syvovio.tty.doctor.chat;

import android.content.DialogInterface;

final class ResendConfirmListener implements DialogInterface.OnClickListener {

	final ResendClickListener resendClick;

	ResendConfirmListener(ResendClickListener resendClick) {
		this.resendClick = resendClick;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ChatMessageAdapter.resendMessage(this.resendClick.adapter, this.resendClick.position);
	}
}
