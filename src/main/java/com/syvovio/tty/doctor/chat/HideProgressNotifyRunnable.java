/*
 * Runs on the UI thread after an image send succeeds: hides the row's progress bar and redraws the
 * adapter's list.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.ProgressBar;

final class HideProgressNotifyRunnable implements Runnable {

	final ImageSendCallback callback;

	HideProgressNotifyRunnable(ImageSendCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		callback.holder.progressBar.setVisibility(ProgressBar.GONE);
		callback.adapter.notifyDataSetChanged();
	}
}
