/*
 * Click listener for a dialog; any button press makes the held VideoActivity end the call and
 * close itself.
 */
package com.syvovio.tty.doctor.video;

import android.content.DialogInterface;

final class ConfirmDialogListener implements
		DialogInterface.OnClickListener {
	ConfirmDialogListener(VideoActivity videoActivity) {
		this.activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onClick(
			DialogInterface dialog, int which) {
		this.activity.hangUpAndClose();
	}
}
