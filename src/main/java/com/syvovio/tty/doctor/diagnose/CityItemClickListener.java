/*
 * Ends the city pick. The tapped City is shown in the owner's location text and returned as the
 * activity result, together with the province code the owner stored on the earlier step.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.db.domain.City;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	final LocationActivity owner;

	CityItemClickListener(LocationActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View itemView, int position, long id) {
		City city = (City) p.getAdapter().getItem(position);
		// A null item leaves the screen open and unchanged.
		if (city == null) return;
		owner.locationText.setText(String.format(owner.locationFormat, city.getCityName()));

		Intent data = new Intent(owner, HospitalActivity.class);
		data.putExtra("extra_city_name", city.getCityName());
		data.putExtra("extra_province_code", owner.provinceCode);
		data.putExtra("extra_city_code", city.getCityCode());
		owner.setResult(Activity.RESULT_OK, data);
		owner.finish();
	}
}
