/*
 * UI-thread report of a message sync: it always stops the refresh spinner first, then shows at
 * most one toast.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.R;

final class SyncResultRunnable implements Runnable{
    final int count;
    final ChatActivity activity;
    final boolean success;
    final boolean initialSync;
    final boolean hasMore;

    SyncResultRunnable(ChatActivity activity, boolean initialSync, boolean success, boolean hasMore, int count) {
        this.activity = activity;
        this.initialSync = initialSync;
        this.success = success;
        this.hasMore = hasMore;
        this.count = count;
    }

    public final void run() {
        activity.stopRefreshing();
        // An initial sync reports only failure; a successful one stays silent.
        if( initialSync ) {
            if( !success ) {
                activity.showToast(R.string.chat_sync_msgs_fail);
            }
        } else if( !success ) {
            activity.showToast(R.string.chat_sync_msgs_fail);
        } else if( !hasMore ) {
            if( count > 0 ) {
                activity.showToast(activity.getString(R.string.chat_sync_msgs_continue_with_count, count));
            } else {
                activity.showToast(R.string.chat_sync_msgs_continue);
            }
        } else if( !activity.isFirstSync ) {
            activity.showToast(R.string.chat_sync_msgs_finish);
        }
    }
}
