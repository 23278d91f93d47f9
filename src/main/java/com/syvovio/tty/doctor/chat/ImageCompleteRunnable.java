/*
 * UI-thread step run when ImageProgressCallback succeeds; for image messages it hides the progress
 * bar and percent text, and for any message type it redraws the adapter.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.Button;
import android.widget.ProgressBar;

import com.easemob.chat.EMMessage;

final class ImageCompleteRunnable implements Runnable {

	final ImageProgressCallback callback;

	ImageCompleteRunnable(ImageProgressCallback callback) {
		this.callback = callback;
	}

	public final void run() {
		if (this.callback.message.getType() == EMMessage.Type.IMAGE) {
			this.callback.holder.progressBar.setVisibility(ProgressBar.GONE);
			this.callback.holder.textView.setVisibility(Button.GONE);
		}

		this.callback.adapter.notifyDataSetChanged();
	}
}
