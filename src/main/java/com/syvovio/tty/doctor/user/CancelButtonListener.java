/*
 * Click handler that sends the cancel status to the download task, restoring a cancel action on
 * forced upgrades.
 */
package com.syvovio.tty.doctor.user;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
    final ApkDownloadTask task;

    CancelButtonListener(ApkDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.publishStatus(ApkDownloadTask.STATUS_CANCEL);
    }
}
