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
     * Checks the consult state from the list before it becomes the adapter data, then selects the
     * last row.
     */
    public final void run() {
        activity.checkConsultStateFromMessages( messages );
        activity.adapter.setData( messages );
        activity.adapter.refreshSelectLast();
    }
}
