/*
 * UI-thread step that shows an image transfer's progress as a percent in the row; for example, 7
 * becomes "7%".
 */
package com.syvovio.tty.doctor.chat;

final class ProgressTextRunnable implements Runnable {

	final ImageProgressCallback callback;
	final int progress;

	ProgressTextRunnable(ImageProgressCallback callback, int progress) {
		this.callback = callback;
		this.progress = progress;
	}

	public final void run() {
		this.callback.holder.textView.setText(this.progress + "%");
	}
}
