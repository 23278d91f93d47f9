/*
 * A click listener that forwards every click to onRefresh of the PatientMedicationRecord given at
 * construction.
 */
package com.syvovio.tty.doctor.patient;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final PatientMedicationRecord record;

    RefreshClickListener(PatientMedicationRecord record) {
        this.record = record;
    }

    @Override
    public final void onClick(View v) {
        record.onRefresh();
    }
}
