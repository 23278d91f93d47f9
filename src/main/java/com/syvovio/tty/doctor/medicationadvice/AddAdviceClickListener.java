/*
 * Button handler on the advice list screen that opens AddMedicationAdviceActivity with no extras,
 * for a new advice, and waits for its result.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.view.View;

final class AddAdviceClickListener implements View.OnClickListener {
	final MedicationAdviceListActivity activity;

	AddAdviceClickListener(MedicationAdviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent addMedicationAdviceIntent = new Intent(activity, AddMedicationAdviceActivity.class);
		// Request code 1000 is shared with the row-edit path, so results from adding and editing
		// arrive under one code.
		activity.startActivityForResult(addMedicationAdviceIntent, 1000);
	}
}
