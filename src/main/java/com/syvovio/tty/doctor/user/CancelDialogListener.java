/*
 * Negative dialog button handler that sends the cancel status to the download task, which closes
 * the dialog and removes any partial download.
 */
package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ApkDownloadTask task;
    CancelDialogListener(ApkDownloadTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.publishStatus(ApkDownloadTask.STATUS_CANCEL);
    }
}
