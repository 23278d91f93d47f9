/*
 * Runs adapter updates on this handler's thread: what 0 redraws the list, 1 scrolls to the last
 * message, 2 scrolls to the position in arg1.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Handler;
import android.os.Message;

final class ChatAdapterHandler extends Handler {
	final ChatMessageAdapter adapter;
	
	ChatAdapterHandler(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			adapter.notifyDataSetChanged();
			break;
		case 1:
			adapter.selectLast();
			break;
		case 2:
			int position = message.arg1;
			adapter.listView.setSelection(position);
			break;
		}
	}
}
