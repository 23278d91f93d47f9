/*
 * Shows each medication as a drag_item row, with the drug name on the left and the dose followed
 * by the unit on the right.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.List;

public final class MedicationItemAdapter extends ViewHolderAdapter<MedicationItem> {

	/**
	 * One buffer is shared by every convert call and emptied after each use, so a dose of 5 with
	 * unit mg gives "5mg" with no text left over from an earlier row.
	 */
	private StringBuffer valueBuffer = new StringBuffer();

	public MedicationItemAdapter(Context context, List<MedicationItem> data) {
		super(context, data, R.layout.drag_item);
	}

	@Override
	public final void convert(ViewHolder helper, MedicationItem item) {
		helper.setText(R.id.left_value, item.getDrugName());
		valueBuffer.append(item.getDrugDose()).append(item.getUnit());
		helper.setText(R.id.right_value, valueBuffer.toString());
		valueBuffer.delete(0, valueBuffer.length());
	}
}
