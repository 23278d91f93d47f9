/*
 * Positive button of the advice list's delete prompt: closes the dialog, then hands control to the
 * activity's onDialogConfirmed.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final MedicationAdviceListActivity activity;

	ConfirmDeleteListener(MedicationAdviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		activity.onDialogConfirmed();
	}
}
