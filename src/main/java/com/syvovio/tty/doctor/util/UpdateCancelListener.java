/*
 * Cancel-button handler for the update dialog held by UpdateApkUtils. It dismisses that dialog
 * through the helper's dialog field rather than the DialogInterface passed in.
 */
package com.syvovio.tty.doctor.util;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {

    final UpdateApkUtils apkUtils;

    UpdateCancelListener(UpdateApkUtils apkUtils) {
        this.apkUtils = apkUtils;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        apkUtils.dialog.dismiss();
    }
}
