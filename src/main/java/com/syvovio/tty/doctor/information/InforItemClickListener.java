/*
 * Opens InforContentActivity for a tapped row of the information list, using the owning
 * InforFragment to build and start the intent.
 */
package com.syvovio.tty.doctor.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.db.domain.InforList;

final class InforItemClickListener implements AdapterView.OnItemClickListener {

	final InforFragment fragment;

	InforItemClickListener(InforFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the list's own adapter, so header rows are counted too; any row whose
		// item is null opens nothing.
		InforList infor = (InforList) parent.getAdapter().getItem(position);
		if (infor != null) {
			Intent intent = new Intent(fragment.getActivity(), InforContentActivity.class);
			intent.putExtra("INFOR_ID", infor.getId());
			fragment.startActivity(intent);
		}
	}

}
