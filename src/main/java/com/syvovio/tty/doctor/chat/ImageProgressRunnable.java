/*
 * Writes a send progress value into the row's text as a percentage; for example, progress 42 shows
 * "42%".
 */
package com.syvovio.tty.doctor.chat;

final class ImageProgressRunnable implements Runnable {

	final ImageSendStatusCallback callback;
	final int progress;

	ImageProgressRunnable(ImageSendStatusCallback callback, int progress) {
		this.callback = callback;
		this.progress = progress;
	}

	public final void run() {
		this.callback.holder.textView.setText(this.progress + "%");
	}
}
