package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class MessageSendCallback implements EMCallBack {
	final ChatMessageAdapter.ViewHolder holder;
	final long rowId;
	final EMMessage message;
	final ChatMessageAdapter adapter;

	MessageSendCallback(ChatMessageAdapter adapter1, long rowId, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		adapter = adapter1;
		this.rowId = rowId;
		this.message = message;
		this.holder = holder;
	}

	/**
	 * Persists the sent message under rowId, tells the ChatActivity, then calls updateSendedView; a
	 * null chatModel or activity skips only that step.
	 */
	public final void onSuccess() {
		if (adapter.chatModel != null) {
			adapter.chatModel.updateConversition(adapter.peerName, rowId, message);
		}

		if (adapter.activity != null) {
			((ChatActivity)adapter.activity).onSuccess(message);
		}

		ChatMessageAdapter.updateSendedView(adapter, message, holder);
	}

	/**
	 * Errors skip persisting and go straight to updateSendedView.
	 */
	public final void onError(int code, String error) {
		ChatMessageAdapter.updateSendedView(adapter, message, holder);
	}

	public final void onProgress(int progress, String status) {
	}
}
