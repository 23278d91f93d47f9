/*
 * Dialog click handler that closes the CertificationActivity it was built with; the which argument
 * is ignored, so every button of the dialog finishes the activity.
 */
package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class CertificationExitListener implements DialogInterface.OnClickListener {
    final CertificationActivity activity;

    CertificationExitListener(CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
