/*
 * UI-thread step after an image send succeeds: hides the row's progress bar and percent text and
 * leaves the status icon as it was.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.Button;
import android.widget.ProgressBar;

final class ImageSuccessRunnable implements Runnable {

	final ImageSendStatusCallback callback;

	ImageSuccessRunnable(ImageSendStatusCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		this.callback.holder.progressBar.setVisibility(ProgressBar.GONE);
		this.callback.holder.textView.setVisibility(Button.GONE);
	}
}
