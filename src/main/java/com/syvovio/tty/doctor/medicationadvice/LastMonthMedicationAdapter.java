/*
 * Shows each LastMonthMedicationRecord as a drug name on the left and a day count on the right,
 * using the same two-text row layout as DoneMedicationAdapter. Unlike that adapter, its setData
 * defers entirely to the base class.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.List;

public final class LastMonthMedicationAdapter extends ViewHolderAdapter<LastMonthMedicationRecord> {

    public LastMonthMedicationAdapter(Context context, List<LastMonthMedicationRecord> data) {
        super(context, data, R.layout.medication_record_simple_item);
    }

    /**
     * Clears the held list in place, so the list object stays the same.
     */
    public final void clearData() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public final void setData(List<LastMonthMedicationRecord> data) {
        super.setData(data);
    }

    @Override
    public final void convert(ViewHolder helper, LastMonthMedicationRecord item) {
        helper.setText(R.id.left_tv, item.getDrugName());
        // The day count is wrapped in fixed text, and a 0 is shown as it is.
        helper.setText(R.id.right_tv, "用药" + item.getDays() + "天");
    }


}
