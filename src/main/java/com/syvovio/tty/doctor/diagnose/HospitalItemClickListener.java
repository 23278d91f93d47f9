/*
 * Records the tapped hospital on the owner and asks the server to set it as the current user's
 * hospital, showing a loading dialog while the update runs.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.loopj.android.http.RequestParams;

final class HospitalItemClickListener implements
		AdapterView.OnItemClickListener {
	final HospitalActivity owner;

	HospitalItemClickListener(HospitalActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View itemView, int position,
			long id) {
		Hospital hospital = (Hospital) p.getAdapter().getItem(position);
		// A null item does nothing: no selection is stored and no request is sent.
		if (hospital != null) {
			// Set before the request goes out, so selectedHospital changes even if the update
			// later fails.
			owner.selectedHospital = hospital;

			// 提交数据
			RequestParams requestParams = new RequestParams();
			requestParams.put("hospitalId", hospital.getId());
			owner.showLoadingDialog(R.string.updating_doc_info);
			owner.hospitalModel.updateHospital(Cache.getInstance().getUserId(),
					requestParams);
		}
	}
}
