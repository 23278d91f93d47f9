/*
 * Runnable asking the activity's chat model to create and send the red warning text for the
 * consult, from the cached user id to the consult's user.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.cache.Cache;

final class RedWarningRunnable implements Runnable{

    final ChatActivity activity;

    RedWarningRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.chatModel.createRedWarningTextSendMsgToUser(activity.consult.getId(), Cache.getInstance().getUserId(), activity.consult.getUserId());
    }
}
