/*
 * Dialog button handler on the advice list screen that only closes the dialog, changing nothing in
 * the activity.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final MedicationAdviceListActivity activity;

	CancelDialogListener(MedicationAdviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
