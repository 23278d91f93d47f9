/*
 * Removes the DrugEntity tagged on the clicked view from the activity's drug list, then calls the
 * activity's initTitleBar.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.view.View;

/**
 * 剔除单行
 */
final class DrugRemoveListener implements View.OnClickListener {

    final AddMedicationAdviceActivity activity;

    DrugRemoveListener(AddMedicationAdviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view's tag must hold the entity to remove.
        DrugEntity tag = (DrugEntity) view.getTag();
        this.activity.drugList.remove(tag);
        this.activity.initTitleBar();
    }
}
