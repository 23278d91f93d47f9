package com.syvovio.tty.doctor.chat;

import java.util.List;

final class AppendMessagesRunnable implements Runnable{
    final List messages;
    final ChatActivity activity;

    AppendMessagesRunnable( ChatActivity activity, List messages ) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * The consult state is checked from the list before it is appended, then the last row is selected.
     */
    public final void run() {
        activity.checkConsultStateFromMessages( messages );
        activity.adapter.addData( messages );
        activity.adapter.refreshSelectLast();
    }
}
