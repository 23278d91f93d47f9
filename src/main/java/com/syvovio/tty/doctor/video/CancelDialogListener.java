/*
 * Dialog click handler that, whichever button is pressed, tells the owning video activity to hang
 * up and close.
 */
package com.syvovio.tty.doctor.video;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(VideoActivity videoActivity) {
		this.activity = videoActivity;
	}

	final VideoActivity activity;

	@Override
	public final void onClick(
			DialogInterface dialog, int which) {
		this.activity.hangUpAndClose();
	}
}
