/*
 * Marks the tapped province in the owner's adapter, stores its province code on the owner and
 * requests that province's cities, showing a loading dialog meanwhile.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Province;

final class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	final LocationActivity owner;

	ProvinceItemClickListener(LocationActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View itemView, int position, long id) {
		Province province = (Province) p.getAdapter().getItem(position);
		if (province == null) return;
		owner.provinceAdapter.setSelection(p.getAdapter().getItemId(position));

		//获取指定省份的城市列表
		owner.showLoadingDialog(R.string.acquiring_cities);
		// The code is kept on the owner because the city step later returns it as
		// extra_province_code.
		owner.provinceCode = province.getProvinceCode();
        owner.locationModel.getCities(owner.provinceCode);
	}
}
