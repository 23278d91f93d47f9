/*
 * Fills each hospital row with the hospital's name, its level and a logo image, which is loaded
 * through ImageLoaderHelper with the default_hospital drawable passed along.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.widget.ImageView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

import java.util.List;

public final class HospitalAdapter extends ViewHolderAdapter<Hospital> {

	public HospitalAdapter(Context context, List<Hospital> list, int layoutRes) {
		super(context, list, layoutRes);
	}

	@Override
	public final void convert(ViewHolder holder, Hospital hospital) {
		holder.setText(R.id.tv_hostpital_name, hospital.getName());
		holder.setText(R.id.tv_hospital_level, hospital.getLevel());
		// The view at iv_hospital_cover is cast to ImageView, so the row layout must use an
		// ImageView there.
		ImageLoaderHelper.displayImage(
				(ImageView)holder.getView(R.id.iv_hospital_cover), 
				hospital.getLogo(), R.drawable.default_hospital);
	}
}
