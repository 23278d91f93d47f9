/*
 * Replaces the adapter's data with the given list and calls refresh, without first checking the
 * consult state.
 */
package com.syvovio.tty.doctor.chat;

import java.util.List;

final class RefreshMessagesRunnable implements Runnable{
    final List messages;
    final ChatActivity activity;

    RefreshMessagesRunnable( ChatActivity activity, List messages ) {
        this.activity = activity;
        this.messages = messages;
    }

    public final void run() {
        activity.adapter.setData( messages );
        activity.adapter.refresh();
    }
}
