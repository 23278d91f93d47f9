/*
 * Posted runnable that refreshes the chat screen's message adapter and changes no other state.
 */
package com.syvovio.tty.doctor.chat;

final class RefreshChatRunnable implements Runnable {
    final ChatActivity activity;

    RefreshChatRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        this.activity.adapter.refresh();
    }
}
