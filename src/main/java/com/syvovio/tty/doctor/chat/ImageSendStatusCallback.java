/*
 * Send callback for an image message that stores the result and mirrors progress in the row. On
 * success it updates the stored conversation under rowId when a chat model exists and notifies the
 * ChatActivity, then hides progress on the UI thread. An error shows the failed row and a toast;
 * progress updates the percent text.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class ImageSendStatusCallback implements EMCallBack {
	final ChatMessageAdapter.ViewHolder holder;
	final long rowId;
	final EMMessage message;

	final ChatMessageAdapter adapter;

	ImageSendStatusCallback(ChatMessageAdapter adapter, long rowId, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.rowId = rowId;
		this.message = message;
		this.holder = holder;
	}

	public final void onSuccess() {
		if (this.adapter.chatModel != null) {
			this.adapter.chatModel.updateConversition(this.adapter.peerName, this.rowId, this.message);
		}

		if (this.adapter.activity != null) {
			((ChatActivity)this.adapter.activity).onSuccess(this.message);
		}

		adapter.activity.runOnUiThread(new ImageSuccessRunnable(this));
	}

	public final void onError(int code, String error) {
		adapter.activity.runOnUiThread(new ImageSendFailRunnable(this));
	}

	public final void onProgress(int progress, String status) {
		 adapter.activity.runOnUiThread(new ImageProgressRunnable(this, progress));
	}
}
