/*
 * Confirm button of the dialog where a medicine name is typed by hand. A non-empty name is wrapped
 * in a MedicineItem and stored in MedicationChooseHolder for other screens to read, and the
 * chooser activity closes.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class ConfirmMedicineNameListener implements DialogInterface.OnClickListener {
	final MedicationChooseActivity activity;

	ConfirmMedicineNameListener(MedicationChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Empty text shows a toast and returns without storing anything or closing.
		if (activity.medicationEditText.getText().toString() == null || activity.medicationEditText.getText().toString().equals("")) {
			activity.showToast("药品名称不能为空");
			return;
		}
		MedicineItem item = new MedicineItem();
		item.setName(activity.medicationEditText.getText().toString());
		MedicationChooseHolder.getInstance().setMedicationChooseThreeData(item);
		((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.medicationEditText.getWindowToken(), 0);
		activity.finish();
	}
}
