/*
 * Middle level of the medication history list: each MedicationRecord row shows its hour:minute
 * time and, in a nested ExtendListView, its drugs through a fresh MedicationDrugAdapter.
 * MedicationGroupAdapter creates one of these for each group row.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.view.ExtendListView;

import java.util.ArrayList;
import java.util.List;

public final class MedicationRecordAdapter extends ViewHolderAdapter<MedicationRecord> {

    private Context context6;
    private ExtendListView listView;
    /**
     * Scratch fields reassigned on each bind; they keep no state from one row to the next.
     */
    private ArrayList<MedicationDrug> details;
    private MedicationDrugAdapter drugAdapter;

    public MedicationRecordAdapter(Context context, List<MedicationRecord> data) {
        super(context, data, R.layout.medication_record_list_layout);
        this.context6 = context;
    }


    @Override
    public final void convert(ViewHolder helper, MedicationRecord item) {
        // Hour and minute are joined as stored, e.g. 9 and 05 give 9:05.
        helper.setText(R.id.record_time, item.getHour() + ":" + item.getMinute());

        details = item.getDetails();
        if (details != null && details.size() > 0) {
            listView = (ExtendListView) helper.getConvertView().findViewById(R.id.mlist);
            // A new adapter per bind keeps a reused row from showing the previous record's drugs;
            // an empty list removes the adapter instead.
            drugAdapter = new MedicationDrugAdapter(context, details);
            listView.setAdapter(drugAdapter);
        } else {
            ((ExtendListView) helper.getConvertView().findViewById(R.id.mlist)).setAdapter(null);
        }
    }
}
