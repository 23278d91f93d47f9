/*
 * Timer task that, on each tick of its timer's background thread, posts a ProgressUpdateRunnable
 * to the activity's UI thread. That runnable cancels the same timer once the message succeeds or
 * fails.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

final class SendProgressTask extends TimerTask {
	final Timer timer;
	final ChatMessageAdapter.ViewHolder holder;
	final EMMessage message;

	final ChatMessageAdapter adapter;

	SendProgressTask(ChatMessageAdapter adapter, ChatMessageAdapter.ViewHolder holder, EMMessage message, Timer timer) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}

	public final void run() {
		this.adapter.activity.runOnUiThread(new ProgressUpdateRunnable(this));
	}

}
