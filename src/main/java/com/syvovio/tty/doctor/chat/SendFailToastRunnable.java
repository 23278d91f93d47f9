/*
 * Runnable that shows the send_fail string as a toast through the activity's showToast.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.R;

final class SendFailToastRunnable implements Runnable{

    final ChatActivity activity;

    SendFailToastRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.showToast(activity.getString(R.string.send_fail));
    }

}
