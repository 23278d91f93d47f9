/*
 * UI-thread step for a failed image send: hides the progress bar and percent text, shows the row's
 * status icon and pops a long toast asking the user to check the network or retry.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

final class ImageSendFailRunnable implements Runnable {

	final ImageSendStatusCallback callback;

	ImageSendFailRunnable(ImageSendStatusCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		this.callback.holder.progressBar.setVisibility(ProgressBar.GONE);
		this.callback.holder.textView.setVisibility(Button.GONE);
		this.callback.holder.statusIcon.setVisibility(ImageView.VISIBLE);
		Toast.makeText(this.callback.adapter.activity, "send fail Please check the network or try again later", Toast.LENGTH_LONG).show();
	}
}
