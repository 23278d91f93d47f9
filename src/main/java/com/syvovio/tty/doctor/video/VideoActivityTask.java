/*
 * Runnable that, when run, makes the given video activity finish immediately.
 */
package com.syvovio.tty.doctor.video;

final class VideoActivityTask implements Runnable {
	VideoActivityTask(VideoActivity activity) {
		this.activity = activity;
	}

	final VideoActivity activity;

	@Override
	public final void run() {
		this.activity.finishNow();
	}
}
