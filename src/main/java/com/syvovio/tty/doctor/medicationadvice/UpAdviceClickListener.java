/*
 * Click handler that hands the upload action to the advice list activity's upAdvice.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.view.View;

final class UpAdviceClickListener implements View.OnClickListener {
	final MedicationAdviceListActivity activity;

	UpAdviceClickListener(MedicationAdviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.upAdvice();
	}
}
