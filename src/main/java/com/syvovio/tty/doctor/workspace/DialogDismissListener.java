/*
 * Dialog button listener for WarningActivity that only dismisses the dialog it belongs to,
 * whichever button was pressed.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.DialogInterface;

/**
 * 对话框消失监听
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
    final WarningActivity activity;

    DialogDismissListener(WarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
