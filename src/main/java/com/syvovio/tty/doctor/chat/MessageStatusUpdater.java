/*
 * Applies a finished send result to a row on the UI thread: success hides progress and the status
 * icon; failure hides progress, shows the icon unless the message is delivered or acked, and shows
 * a toast. Other statuses change no views, and the whole list is redrawn in every case.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;

final class MessageStatusUpdater implements Runnable {
	final ChatMessageAdapter adapter;
	final EMMessage message;
	final ChatMessageAdapter.ViewHolder holder;

	MessageStatusUpdater(ChatMessageAdapter adapter, EMMessage message, ChatMessageAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}

	public final void run() {
		ChatMessageAdapter.log("message status : " + message.status);
		if (message.status == EMMessage.Status.SUCCESS) {
			holder.progressBar.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
		} else if (message.status == EMMessage.Status.FAIL) {
			holder.progressBar.setVisibility(View.GONE);
			if (message.isDelivered || message.isAcked) {
				holder.statusIcon.setVisibility(View.GONE);
			} else {
				holder.statusIcon.setVisibility(View.VISIBLE);
			}

			// 消息内容被拒绝发送
			if (message.getError() == -2001) {
				Toast.makeText(adapter.activity, "Send failed The message content is not allowed to be sent!",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(adapter.activity, "Send failedPlease check the network or try again later",
						Toast.LENGTH_LONG).show();
			}
		}

		adapter.notifyDataSetChanged();
	}
}
