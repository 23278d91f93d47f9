package com.syvovio.tty.doctor.chat;

import android.support.v4.widget.SwipeRefreshLayout;

import com.syvovio.tty.doctor.R;

final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    final ChatActivity activity;

    PullRefreshListener( ChatActivity activity ) {
        this.activity = activity;
    }

    /**
     * Syncs only from the top with a bound service while isFirstSync holds; when it is false,
     * shows finish and stops the spinner. Otherwise calls startSwipeRefresh with false.
     */
    public void onRefresh() {
        if( activity.listView.getFirstVisiblePosition() == 0 && activity.chatService != null && activity.isFirstSync ) {
            activity.chatService.startToSync(activity.consult.getId(), activity.syncPage);
        } else if( !activity.isFirstSync ) {
            activity.showToast(R.string.chat_sync_msgs_finish);
            activity.swipeLayout.setRefreshing(false);
        } else {
            activity.startSwipeRefresh(false);
        }
    }
}
