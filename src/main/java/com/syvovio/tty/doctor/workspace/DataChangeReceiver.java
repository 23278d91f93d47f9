/*
 * Listens for the message-center data-change broadcast and asks the activity's handler for a
 * delayed list refresh.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 数据更新接收.
 */
final class DataChangeReceiver extends BroadcastReceiver {

    DataChangeReceiver(IndividualServiceActivity act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_message_center_data_change".equals(intent.getAction())) {
            // Removing any pending 10192 message before posting a new one merges a burst of
            // broadcasts into one refresh, since each broadcast pushes the refresh another 300 ms
            // back.
            activity.handler.removeMessages(10192);
            activity.handler.sendEmptyMessageDelayed(10192, 300);
        }
    }

    private final IndividualServiceActivity activity;
}
