/*
 * Renders finished medication entries as two-text rows in the medication_record_simple_item
 * layout, building the left text from name, dose and frequency and the right text from duration.
 * The frequency label comes from the drug_frequency string array, loaded once in the constructor.
 * setData appends to the held list rather than replacing it, so clearData is the way to start
 * over.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.List;

public final class DoneMedicationAdapter extends ViewHolderAdapter<DoneMedicationItem> {

    /**
     * Frequency labels, looked up with the item's one-based frequency code minus one.
     */
    private String[] drugFrequencies;

    public DoneMedicationAdapter(Context context, List<DoneMedicationItem> data) {
        super(context, data, R.layout.medication_record_simple_item);
        drugFrequencies = context.getResources().getStringArray(R.array.drug_frequency);
    }

    public final void clearData() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    @Override
    public final void setData(List<DoneMedicationItem> data) {
        // Null or empty input is ignored without notifying. The first non-empty list itself
        // becomes the backing list, and later lists are appended to it.
        if (data != null && data.size() != 0) {
            if (this.items == null) {
                this.items = data;
            } else {
                this.items.addAll(data);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public final void convert(ViewHolder helper, DoneMedicationItem item) {
        String drug_name = item.getDrugName();
        String drug_desc = "";

        // The dose part is added only when both dose and unit are set, e.g. dose 2 and unit mg
        // give the prefix, then 2mg, then a trailing comma.
        if (item.getDrugDose() != null && item.getUnit() != null) {
            drug_desc = "一次" + item.getDrugDose() + item.getUnit() + ",";
        }

        String drugFrequency = "";
        // The frequency code is one-based: code 1 selects drugFrequencies[0], and 0 means no
        // frequency, which leaves the text empty.
        if (item.getDrugZoneFrequency() != 0 && item.getDrugZoneFrequency() != 0) {
            drugFrequency = drugFrequencies[item.getDrugZoneFrequency() - 1];
        }

        String days = "";

        // A duration of 0 leaves the right column blank; otherwise the number is shown between a
        // fixed prefix and a week suffix.
        if (item.getDrugLast() != 0) {
            days = "服药时长" + item.getDrugLast() + "周";
        }

        // The name is followed by a comma, then the dose part (which carries its own trailing
        // comma), then the frequency label.
        helper.setText(R.id.left_tv, drug_name + "," + drug_desc + drugFrequency);
        helper.setText(R.id.right_tv, days);
    }
}
