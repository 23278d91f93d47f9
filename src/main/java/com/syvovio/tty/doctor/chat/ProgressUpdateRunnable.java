/*
 * Polled by SendProgressTask to match a row to its message's send status. Each run shows the
 * progress bar and, for images, the percent. A SUCCESS status hides them and cancels the timer.
 * FAIL also shows the status icon and a toast. Any other status leaves the bar showing for the
 * next tick.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvovio.tty.doctor.R;
import com.easemob.chat.EMMessage;

final class ProgressUpdateRunnable implements Runnable {

	final SendProgressTask task;

	ProgressUpdateRunnable(SendProgressTask task) {
		this.task = task;
	}

	public final void run() {
		task.holder.progressBar.setVisibility(ProgressBar.VISIBLE);
		if (task.message.getType() == EMMessage.Type.IMAGE) {
			task.holder.textView.setVisibility(Button.VISIBLE);
			task.holder.textView.setText(task.message.progress + "%");
		}

		if (task.message.status == EMMessage.Status.SUCCESS) {
			task.holder.progressBar.setVisibility(ProgressBar.GONE);
			if (task.message.getType() == EMMessage.Type.IMAGE) {
				task.holder.textView.setVisibility(Button.GONE);
			}

			task.timer.cancel();
		} else if (task.message.status != EMMessage.Status.FAIL) {
			// Still sending, so the bar stays visible and the timer keeps running.
			return;
		} else {
			task.holder.progressBar.setVisibility(ProgressBar.GONE);
			if (task.message.getType() == EMMessage.Type.IMAGE) {
				task.holder.textView.setVisibility(Button.GONE);
			}

			task.holder.statusIcon.setVisibility(ImageView.VISIBLE);
			Toast.makeText(task.adapter.activity, task.adapter.activity.getString(R.string.send_fail), Toast.LENGTH_LONG).show();
			task.timer.cancel();
		}

	}

}
