/*
 * Click handler that opens MedicationDetailActivity for the advice screen's patient.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.view.View;

final class OpenDetailClickListener implements View.OnClickListener {
	final MedicationAdviceActivity activity;

	OpenDetailClickListener(MedicationAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, MedicationDetailActivity.class);
		// The activity's patientId is sent under the key applyId.
		intent.putExtra("applyId", activity.patientId);
		activity.startActivity(intent);
	}
}
