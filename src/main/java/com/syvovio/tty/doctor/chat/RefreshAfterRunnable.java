/*
 * Refreshes the chat list on the UI thread. With mode 1 it first reactivates the consult session;
 * any other mode only refreshes.
 */
package com.syvovio.tty.doctor.chat;

final class RefreshAfterRunnable implements Runnable {
    final ChatActivity activity;
    final int refreshMode;

    RefreshAfterRunnable(ChatActivity chatActivity, int mode) {
        this.activity = chatActivity;
        this.refreshMode = mode;
    }

    @Override
    public void run() {
        if (this.refreshMode == 1) {
            this.activity.activeConsultSession();
        }
        this.activity.adapter.refresh();
    }
}
