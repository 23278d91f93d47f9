/*
 * Shows each price string in the price_value view of a layout chosen by the caller, so that layout
 * must contain the id.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;

import com.syvovio.tty.doctor.R;

import java.util.List;

/**
 * 价格适配器
 * 
 */
public final class PriceAdapter extends ViewHolderAdapter<String> {

	public PriceAdapter(Context context, List<String> ts, int layout) {
		super(context, ts, layout);
	}

	@Override
	public void convert(ViewHolder vh, final String price) {

		vh.setText(R.id.price_value, price);
	}

}
