/*
 * Dialog button handler that starts PhoneCallActivity for the patient shown on the advice screen,
 * passing the patient's id, portrait and name as extras. The values come from the activity's
 * consult when it is present, otherwise from its patient.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvovio.tty.doctor.voip.PhoneCallActivity;

final class CallPatientClickListener implements DialogInterface.OnClickListener {
	final MedicationAdviceActivity activity;

	CallPatientClickListener(MedicationAdviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		int patientId = 0;
		String patientImg = null;
		String patientName = null;
		Intent phoneIntent = new Intent(activity, PhoneCallActivity.class);
		// consult wins when both are set; with neither, the call screen still starts, receiving id
		// 0 and a null portrait and name.
		if (activity.consult != null) {
			// Id and portrait come from the consult's user, while the name comes from its person.
			patientId = activity.consult.getUser().getId();
			patientImg = activity.consult.getUser().getPortrait();
			patientName = activity.consult.getPerson().getName();
		} else if (activity.patient != null) {
			patientId = activity.patient.getId();
			patientImg = activity.patient.getPortrait();
			patientName = activity.patient.getName();
		}

		phoneIntent.putExtra("Phone_Random_Patient_Id", patientId);
		phoneIntent.putExtra("Phone_Random_Patient_Portrait", patientImg);
		phoneIntent.putExtra("Phone_Random_Patient_Name", patientName);
		activity.startActivity(phoneIntent);
	}
}
