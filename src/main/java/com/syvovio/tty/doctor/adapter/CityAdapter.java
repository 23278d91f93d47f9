/*
 * Lists City items in the province_item row layout and shows each city's name in the
 * category_content text view. View reuse is handled by ViewHolderAdapter.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.City;

import java.util.List;

public final class CityAdapter extends ViewHolderAdapter<City> {

	public CityAdapter(Context context, List<City> items) {
		super(context, items, R.layout.province_item);
	}

	@Override
	public final void convert(ViewHolder holder, City item) {
		holder.setText(R.id.category_content, item.getCityName());
	}

}
