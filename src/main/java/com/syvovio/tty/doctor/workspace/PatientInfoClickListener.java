/*
 * Opens the patient information entry screen for the activity's current patient, passing the
 * patient object as the EXTRA_PATIENT extra.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Intent;
import android.view.View;

import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;

/**
 * Listener to open the patient information page.
 */
final class PatientInfoClickListener implements View.OnClickListener {

    PatientInfoClickListener(IndividualServiceActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // When no patient is set, the click is ignored and no screen opens.
        if (activity.patient != null) {
            Intent intent = new Intent(activity, PatientInfoEntryActivity.class);
            intent.putExtra("EXTRA_PATIENT", activity.patient);
            activity.startActivity(intent);
        }
    }

    private final IndividualServiceActivity activity;
}
