/*
 * Lists provinces and highlights one row in white while the other rows stay transparent.
 * setSelection stores the chosen position and redraws only when it changes. convert compares that
 * position with the position the holder was last bound to.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.graphics.Color;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Province;

import java.util.List;

/**
 * 省份适配器
 * 
 */
public final class ProvinceAdapter extends ViewHolderAdapter<Province> {
	// 选中的位置
	private long selectedPosition = 0;

	public ProvinceAdapter(Context context, List<Province> ts) {
		super(context, ts, R.layout.province_item);
	}

	/**
	 * The argument is compared with row positions; for example, setSelection(2) highlights the
	 * third row. The stored value starts at 0, so the first row is highlighted until another
	 * selection is made.
	 */
	public void setSelection(long id) {
		if (selectedPosition != id) {
			selectedPosition = id;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void convert(ViewHolder vh, final Province province) {
		vh.setText(R.id.category_content, province.getProvinceName());

		// 设置背景
		if (selectedPosition == vh.getPosition()) {
			vh.setViewBackgoroundColor(R.id.category_content, Color.WHITE);
		} else {
			vh.setViewBackgoroundColor(R.id.category_content, Color.TRANSPARENT);
		}
	}

}
