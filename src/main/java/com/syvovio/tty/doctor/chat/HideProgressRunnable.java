/*
 * UI-thread step used when an image send fails: hides the row's progress bar but does not redraw
 * the list.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.ProgressBar;

final class HideProgressRunnable implements Runnable {

	final ImageSendCallback callback;

	HideProgressRunnable(ImageSendCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		callback.holder.progressBar.setVisibility(ProgressBar.GONE);
	}
}
