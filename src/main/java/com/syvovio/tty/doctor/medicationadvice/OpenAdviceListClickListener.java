/*
 * Click handler on the advice screen that opens MedicationAdviceListActivity, passing the consult
 * as userinfo and the patientId.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.view.View;

final class OpenAdviceListClickListener implements View.OnClickListener {
	final MedicationAdviceActivity activity;

	OpenAdviceListClickListener(MedicationAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, MedicationAdviceListActivity.class);
		// consult may be null here, in which case only patientId identifies the patient.
		intent.putExtra("userinfo", activity.consult);
		intent.putExtra("patientId", activity.patientId);
		activity.startActivity(intent);
	}
}
