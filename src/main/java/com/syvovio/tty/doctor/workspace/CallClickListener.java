/*
 * Confirm listener for WarningActivity's phone dialog: it opens PhoneCallActivity with the
 * activity's consult under the extra "data_phone_call", using request code 2001 so the call
 * screen's result returns to the activity.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvovio.tty.doctor.voip.PhoneCallActivity;

/**
 * 电话对话框确定监听
 */
final class CallClickListener implements DialogInterface.OnClickListener {
    final WarningActivity activity;

    CallClickListener(WarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, PhoneCallActivity.class);
        intent.putExtra("data_phone_call",
                activity.consult);
        activity.startActivityForResult(intent,
                2001);
    }
}
