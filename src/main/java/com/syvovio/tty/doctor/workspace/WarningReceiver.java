/*
 * Receiver for WarningActivity. Message-center and consult data changes both reload the activity's
 * data. A consult-update notice instead marks the status label as handled on a green rounded
 * background, without reloading.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovio.tty.doctor.R;

final class WarningReceiver extends BroadcastReceiver {
    final WarningActivity activity;

    WarningReceiver(WarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action falls through every branch and has no effect.
        if ("action_message_center_data_change".equals(intent.getAction())) {
            activity.refreshData();
        } else if ("action_consult_data_change".equals(intent.getAction())) {
            activity.refreshData();
        } else if ("notifyConsultDataUpdate".equals(intent.getAction())) {
            activity.statusText.setText("已处理");
            activity.statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
        }
    }
}
