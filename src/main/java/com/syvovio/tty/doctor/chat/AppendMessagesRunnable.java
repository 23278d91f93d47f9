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
     * The list goes through access$4100 before being appended, then the last row is selected.
     */
    public final void run() {
        ChatActivity.access$4100( activity, messages );
        activity.adapter.addData( messages );
        activity.adapter.refreshSelectLast();
    }
}
