/*
 * Refreshes the activity's list adapter whenever any message arrives, but only once the activity's
 * model holds data; the message's contents are never read.
 */
package com.syvovio.tty.doctor.workspace;

import android.os.Handler;
import android.os.Message;

/**
 * 适配器信息刷新Handler.
 */
final class AdapterRefreshHandler extends Handler {
    AdapterRefreshHandler(IndividualServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.model.getData() != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    private final IndividualServiceActivity activity;
}
