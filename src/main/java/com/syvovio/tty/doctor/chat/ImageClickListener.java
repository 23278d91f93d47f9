/*
 * Opens ChatShowFullScaleImage for a tapped image, passing a file URI when the local file exists
 * and otherwise the image secret and remote path. Tapping a received one-to-one image that is not
 * yet acked also sends a read receipt.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

final class ImageClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	final String localPath;
	final EMMessage message;
	final String remotePath;

	ImageClickListener(ChatMessageAdapter adapter, String localPath,
			EMMessage message, String remotePath) {
		this.adapter = adapter;
		this.localPath = localPath;
		this.message = message;
		this.remotePath = remotePath;
	}

	public final void onClick(View arg0) {
		Intent intent = new Intent(adapter.activity,
				ChatShowFullScaleImage.class);
		// localPath must not be null, since new File(null) throws.
		File file = new File(localPath);
		if (file.exists()) {
			Uri uri = Uri.fromFile(file);
			intent.putExtra("uri", uri);
		} else {
			// 本地文件不存在，使用远程地址
			ImageMessageBody img = (ImageMessageBody) message.getBody();
			intent.putExtra("secret", img.getSecret());
			intent.putExtra("remotepath", remotePath);
		}
		// Group and chat-room messages get no receipt; isAcked is set only after the call
		// succeeds, so a failed receipt is retried on the next tap.
		if (message != null
				&& message.direct == EMMessage.Direct.RECEIVE
				&& !message.isAcked
				&& message.getChatType() != EMMessage.ChatType.GroupChat
				&& message.getChatType() != EMMessage.ChatType.ChatRoom) {
			try {
				// 看了大图后发送已读回执给别人
				EMChatManager.getInstance().ackMessageRead(
						message.getFrom(), message.getMsgId());
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adapter.activity.startActivity(intent);
	}
}
