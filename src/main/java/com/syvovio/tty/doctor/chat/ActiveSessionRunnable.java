package com.syvovio.tty.doctor.chat;

final class ActiveSessionRunnable implements Runnable {

    final ChatActivity activity;

    ActiveSessionRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Activates the activity's current session object through its chat model.
     */
    public final void run() {
        this.activity.chatModel.activeSession(this.activity.session);
    }
}
