/*
 * Row click handler on the advice list that opens AddMedicationAdviceActivity pre-filled with the
 * tapped entry from the activity's drugDetailList.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

final class EditAdviceItemClickListener implements AdapterView.OnItemClickListener {
	final MedicationAdviceListActivity activity;

	EditAdviceItemClickListener(MedicationAdviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent addMedicationAdviceIntent = new Intent(activity, AddMedicationAdviceActivity.class);
		// The entry goes as a Serializable extra together with its position, so the returned
		// result can be tied to that row.
		addMedicationAdviceIntent.putExtra(AddMedicationAdviceActivity.DRUG_LIST_EXTRA, (Serializable) activity.drugDetailList.get(position));
		addMedicationAdviceIntent.putExtra(AddMedicationAdviceActivity.DRUG_LIST_EXTRA_POSITION, position);
		// Uses request code 1000, the same as adding a new advice.
		activity.startActivityForResult(addMedicationAdviceIntent, 1000);
	}
}
