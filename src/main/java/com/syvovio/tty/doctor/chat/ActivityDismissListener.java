/*
 * Dialog button listener whose click only dismisses the dialog that raised it, whichever button
 * was pressed.
 */
package com.syvovio.tty.doctor.chat;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;

    ActivityDismissListener( ChatActivity activity ) {
        this.activity = activity;
    }

    public final void onClick( DialogInterface dialog, int which ) {
        dialog.dismiss();
    }
}
