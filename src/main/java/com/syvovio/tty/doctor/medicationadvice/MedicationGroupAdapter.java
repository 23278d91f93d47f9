/*
 * Top level of the three-level medication history list: each MedicationRecordGroup row shows its
 * day and a nested ExtendListView of MedicationRecordAdapter rows, which in turn nest
 * MedicationDrugAdapter rows. addData replaces the held list outright, while setData appends to
 * it. MedicationDetailActivity chooses between them with its loadingMore flag.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.view.ExtendListView;

import java.util.ArrayList;
import java.util.List;

public final class MedicationGroupAdapter extends ViewHolderAdapter<MedicationRecordGroup> {

    private Context context5;
    private ExtendListView listView;
    private MedicationRecordAdapter recordAdapter;
    private ArrayList<MedicationRecord> records;

    public MedicationGroupAdapter(Context context, List<MedicationRecordGroup> data) {
        super(context, data, R.layout.medication_record_group_item);
        context5 = context;
    }

    public final void clearData() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * 用新数据替换当前全部数据
     */
    public final void addData(List<MedicationRecordGroup> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public final void setData(List<MedicationRecordGroup> data) {
        // Null or empty input leaves both list and view untouched. The first non-empty list itself
        // becomes the backing list, so later appends also change that caller's list.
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
    public final void convert(ViewHolder helper, MedicationRecordGroup item) {
        helper.setText(R.id.group_date, item.getGroupDay());
        // records, listView and recordAdapter are scratch fields overwritten on each row bind.
        records = item.getRecords();
        if (records != null && records.size() > 0) {
            listView = (ExtendListView) helper.getConvertView().findViewById(R.id.mlist);
            // A new nested adapter is built on every bind, so the inner list always shows the
            // current group's records.
            recordAdapter = new MedicationRecordAdapter(context, records);
            listView.setAdapter(recordAdapter);
        } else {
            listView = (ExtendListView) helper.getConvertView().findViewById(R.id.mlist);
            // Removing the adapter keeps a reused row from showing another group's records.
            listView.setAdapter(null);
        }
    }
}
