/*
 * Renders each chemical test group as a list row with its title and result, and fills the row's
 * data_item_layout with one sub-row per chemical item. The sub-rows come from a nested adapter
 * built for each group. Its views are made with getView and added straight into the LinearLayout,
 * not shown through a nested list. The last sub-row gets even padding.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;

import java.util.List;

public final class ChemicalGroupAdapter extends ViewHolderAdapter<DiseaseDetail.ChemicalGroup> {

	public ChemicalGroupAdapter(Context context, List<DiseaseDetail.ChemicalGroup> data) {
		super(context, data, R.layout.examination_detail_item);
	}

	@Override
	public final void convert(ViewHolder helper, DiseaseDetail.ChemicalGroup group) {
		helper.setText(R.id.name, group.getTitle());
		// An empty or null result is replaced by the no_data string before it goes into the
		// exam_result_value format, so the row never shows a blank value.
		helper.setText(R.id.result, context.getString(R.string.exam_result_value,
				TextUtils.isEmpty(group.getResult()) ? context.getString(R.string.no_data) : group.getResult()));
		LinearLayout containerLayout = (LinearLayout) helper.getView(R.id.data_item_layout);

		ChemicalInfoAdapter infoAdapter = new ChemicalInfoAdapter(context, group.getInfoList());
		for (int i = 0; i < infoAdapter.getCount(); i++) {
			View itemView = infoAdapter.getView(i, null, null);
			containerLayout.addView(itemView);
			// Only the last sub-row is padded: its top padding is copied to all four sides, so a
			// top padding of 8px also becomes 8px left, right and bottom.
			if (i == infoAdapter.getCount() - 1) {
				int paddingVertical = itemView.getPaddingTop();
				itemView.setPadding(paddingVertical, paddingVertical, paddingVertical, paddingVertical);
			}
		}
	}

	private final class ChemicalInfoAdapter extends ViewHolderAdapter<DiseaseDetail.ChemicalInfo> {

		public ChemicalInfoAdapter(Context context, List<DiseaseDetail.ChemicalInfo> data) {
			super(context, data, R.layout.examination_detail_item_data_item);
		}

		@Override
		public final void convert(ViewHolder helper, DiseaseDetail.ChemicalInfo info) {
			helper.setText(R.id.name, info.getChemicalName());
			helper.setText(R.id.result, info.getChemicalValue());
			helper.setText(R.id.range, info.getChemicalRange());
		}
	}
}
