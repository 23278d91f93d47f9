/*
 * Transfer callback that moves progress and completion onto the activity's UI thread; percent text
 * is shown only for image messages, and success redraws the list.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class ImageProgressCallback implements EMCallBack {
	final ChatMessageAdapter.ViewHolder holder;
	final EMMessage message;
	final ChatMessageAdapter adapter;

	ImageProgressCallback(ChatMessageAdapter adapter1, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		adapter = adapter1;
		this.message = message;
		this.holder = holder;
	}

	public final void onSuccess() {
		adapter.activity.runOnUiThread(new ImageCompleteRunnable(this));
	}

	/**
	 * Errors change nothing, so the progress bar and percent text stay as they were last set.
	 */
	public final void onError(int code, String error) {
	}

	public final void onProgress(int progress, String status) {
		if (this.message.getType() == EMMessage.Type.IMAGE) {
			adapter.activity.runOnUiThread(new ProgressTextRunnable(this, progress));
		}

	}
}
