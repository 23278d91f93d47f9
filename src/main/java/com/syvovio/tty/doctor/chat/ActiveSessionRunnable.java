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
        String tag = this.activity.className;
        (new StringBuilder( )).append("onSuccess active ").append(this.activity.session);
        this.activity.chatModel.activeSession(this.activity.session);
    }
}
