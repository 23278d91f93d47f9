/*
 * Ticks the activity's resend countdown down by one per message, showing the remaining seconds and
 * refreshing the title bar. At zero it shows the plain resend label instead. Repeated ticks depend
 * on messages sent from elsewhere.
 */
package com.syvovio.tty.doctor.user;

import android.os.Handler;
import android.os.Message;

import com.syvovio.tty.doctor.R;

final class CountdownHandler extends Handler {
    final ValidateCodeActivity activity;

    CountdownHandler(ValidateCodeActivity validateCodeActivity) {
        this.activity = validateCodeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.resendTimerView.setText(String.format(activity.getString(R.string.tv_s_resend), activity.countdownSeconds));
            activity.initTitleBar();
        } else {
            activity.resendTimerView.setText(activity.getString(R.string.tv_resend));
        }
    }
}
