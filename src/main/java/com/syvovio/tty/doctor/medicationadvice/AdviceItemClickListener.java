/*
 * Row click handler for the advice screen's list: whichever row is tapped, it fires a click on the
 * activity's drugRecordLayout, so every row behaves like that layout.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.view.View;
import android.widget.AdapterView;

final class AdviceItemClickListener implements AdapterView.OnItemClickListener {
	final MedicationAdviceActivity activity;

	AdviceItemClickListener(MedicationAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.drugRecordLayout.performClick();
	}
}
