/*
 * Fills one medication_record_detail_item row per MedicationDrug with its name and a combined
 * dose-and-unit string. MedicationRecordAdapter creates one for each record to fill that record's
 * nested list.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.List;

public final class MedicationDrugAdapter extends ViewHolderAdapter<MedicationDrug> {

    private Context context4;

    public MedicationDrugAdapter(Context context, List<MedicationDrug> data) {
        super(context, data, R.layout.medication_record_detail_item);
        this.context4 = context;
    }

    @Override
    public final void convert(ViewHolder helper, MedicationDrug item) {
        helper.setText(R.id.drug_name, item.getDrugName());
        // Dose text is shown only when both dose and unit are present.
        if (item.getDrugDose() != null && item.getUnit() != null) {
            // No separator is inserted, e.g. dose 0.5 and unit g show 0.5g.
            helper.setText(R.id.drug_dose, item.getDrugDose() + item.getUnit());
        } else {
            // Setting an empty string explicitly keeps a reused row from still showing an earlier
            // drug's dose.
            helper.setText(R.id.drug_dose, "");
        }
    }
}
