/*
 * Dialog button handler that only dismisses the dialog it was clicked in and leaves the owner's
 * state untouched.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final DiscountClinicActivity owner;

    DialogDismissListener(DiscountClinicActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
