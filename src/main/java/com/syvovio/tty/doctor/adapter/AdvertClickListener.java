/*
 * Opens InforContentActivity for a tapped advert and passes the advert's id as the INFOR_ID extra.
 * The advert is found at click time by position modulo the adapter's current count, so a list set
 * later by setAdvert is the one read.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Intent;
import android.view.View;

import com.syvovio.tty.doctor.information.InforContentActivity;

final class AdvertClickListener implements View.OnClickListener {
	final AdInforPagerAdapter adapter;
	final int position;

	AdvertClickListener(AdInforPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, InforContentActivity.class);
		intent.putExtra("INFOR_ID", adapter.adverts.get(position % adapter.getResCount()).getId());
		adapter.context.startActivity(intent);
	}
}
