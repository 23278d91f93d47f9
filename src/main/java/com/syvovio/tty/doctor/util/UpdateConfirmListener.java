/*
 * Confirm-button handler for the update dialog. It dismisses the dialog held by UpdateApkUtils,
 * then starts an ApkDownloadTask with the helper's context and the VersionBean given at
 * construction.
 */
package com.syvovio.tty.doctor.util;

import android.content.DialogInterface;

import com.syvovio.tty.doctor.db.domain.VersionBean;
import com.syvovio.tty.doctor.user.ApkDownloadTask;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final UpdateApkUtils apkUtils;
    final VersionBean versionBean;

    UpdateConfirmListener(UpdateApkUtils apkUtils, VersionBean versionBean) {
        this.apkUtils = apkUtils;
        this.versionBean = versionBean;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        apkUtils.dialog.dismiss();
        new ApkDownloadTask(apkUtils.context, versionBean).execute();
    }
}
