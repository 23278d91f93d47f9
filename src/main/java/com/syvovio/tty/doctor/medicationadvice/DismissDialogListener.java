/*
 * Dialog button handler on the advice screen that only dismisses the dialog.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MedicationAdviceActivity activity;

	DismissDialogListener(MedicationAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
