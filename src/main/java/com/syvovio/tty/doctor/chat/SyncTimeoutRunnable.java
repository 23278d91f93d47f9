/*
 * Fires when a message sync runs too long. It shows a timeout toast if there is no chat service or
 * isFirstSync is set, and always stops the pull-to-refresh spinner.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.R;

final class SyncTimeoutRunnable
        implements Runnable {
    final ChatActivity activity;

    SyncTimeoutRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    public void run() {
        if ((this.activity.chatService == null) || (this.activity.isFirstSync)) {
            this.activity.showToast(R.string.chat_sync_msgs_timeout);
        }
        this.activity.swipeLayout.setRefreshing(false);
    }
}
