package com.syvovio.tty.doctor.chat;

import java.util.List;

final class ReplaceMessagesRunnable implements Runnable{
    final List messages;
    final ChatActivity activity;

    ReplaceMessagesRunnable( ChatActivity activity, List messages ) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * Calls removeTimeMessages on the list before it becomes the adapter data, then selects the
     * last row.
     */
    public final void run() {
        activity.removeTimeMessages( messages );
        activity.adapter.setData( messages );
        activity.adapter.refreshSelectLast();
    }
}
