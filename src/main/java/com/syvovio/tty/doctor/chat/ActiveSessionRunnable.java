package com.syvovio.tty.doctor.chat;

final class ActiveSessionRunnable implements Runnable {

    final ChatActivity activity;

    ActiveSessionRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Activates the activity's current session object through its session manager.
     */
    public final void run() {
        String tag = this.activity.className;
        (new StringBuilder( )).append("onSuccess active ").append(this.activity.session);
        this.activity.sessionManager.activeSession(this.activity.session);
    }
}
