/*
 * Negative-button listener for the resend dialog built by ResendClickListener; a click only
 * dismisses the dialog and resends nothing.
 */
package com.syvovio.tty.doctor.chat;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final ResendClickListener resendClick;

	DismissDialogListener(ResendClickListener resendClick) {
		this.resendClick = resendClick;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
