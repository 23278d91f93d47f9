/*
 * Runnable asking the activity's chat model to activate a session for its consult, passing the
 * consult id, the cached user id and the consult's user id.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.cache.Cache;

final class ActiveRecordRunnable implements Runnable {

    final ChatActivity activity;

    ActiveRecordRunnable( ChatActivity activity ) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.chatModel.activeTWsfSession(this.activity.consult.getId(), Cache.getInstance().getUserId(), this.activity.consult.getUserId() );
    }
}
