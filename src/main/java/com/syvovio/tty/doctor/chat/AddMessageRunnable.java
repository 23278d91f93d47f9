/*
 * Updates the chat screen for one message: checks the consult state it carries, then appends it to
 * the adapter and refreshes with the last row selected.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

final class AddMessageRunnable implements Runnable {
    final ChatActivity activity;
    final EMMessage    message;

    AddMessageRunnable(ChatActivity chatActivity, EMMessage message) {
        this.activity = chatActivity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.checkConsultStateFromMessage(this.message);
        this.activity.adapter.addMessage(this.message);
        this.activity.adapter.refreshSelectLast();
    }
}
