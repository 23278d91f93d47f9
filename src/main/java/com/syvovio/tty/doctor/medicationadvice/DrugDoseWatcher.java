/*
 * Writes whatever is typed into a dose EditText back to the DrugEntity stored as that view's tag,
 * so the drugList of AddMedicationAdviceActivity tracks edits as they happen. Only
 * afterTextChanged does real work, and the tag must already hold a DrugEntity when typing starts.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class DrugDoseWatcher implements TextWatcher {

    final AddMedicationAdviceActivity activity;
    final EditText editText;

    DrugDoseWatcher(AddMedicationAdviceActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String logTag = this.activity.TAG;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String logTag = this.activity.TAG;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String logTag = this.activity.TAG;
        // The tag is read again on every edit, so the watcher follows whichever entity the view is
        // bound to at that moment.
        DrugEntity tag = (DrugEntity) this.editText.getTag();
        this.activity.drugList.indexOf(tag);
        // The raw text is stored as is, including an empty string when the field is cleared.
        tag.setDrugDose(s.toString());
    }
}
