/*
 * Send callback that tracks only the outcome: success hides the progress bar and redraws the list,
 * and failure only hides the bar. Both run on the activity's UI thread, and progress is ignored.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;

final class ImageSendCallback implements EMCallBack {
	final ChatMessageAdapter.ViewHolder holder;
	final ChatMessageAdapter adapter;

	ImageSendCallback(ChatMessageAdapter adapter1, ChatMessageAdapter.ViewHolder holder1) {
		adapter = adapter1;
		holder = holder1;
	}

	public final void onSuccess() {
		adapter.activity.runOnUiThread(new HideProgressNotifyRunnable(this));
	}

	public final void onError(int code, String error) {
		adapter.activity.runOnUiThread(new HideProgressRunnable(this));
	}

	public final void onProgress(int progress, String status) {
	}
}
