/*
 * Positive dialog button handler that starts installation once the download is marked complete.
 * Otherwise it cancels the task, just as the cancel button would.
 */
package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class InstallDialogListener implements DialogInterface.OnClickListener {
    final ApkDownloadTask task;
    InstallDialogListener(ApkDownloadTask task) {
        this.task = task;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (task.downloadComplete){
            task.publishStatus(ApkDownloadTask.STATUS_INSTALL);
        } else {
            task.publishStatus(ApkDownloadTask.STATUS_CANCEL);
        }
    }
}
