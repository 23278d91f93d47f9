/*
 * Lists body data items as name/value rows through ViewHolderAdapter. update finds the first item
 * whose detail code matches, rewrites its content in place and redraws.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.PhysicalItem;

import java.util.List;

/**
 * 身体基本数据适配器
 * 
 */
public final class PhysicalInfoAdapter extends ViewHolderAdapter<PhysicalItem> {

	public PhysicalInfoAdapter(Context context, List<PhysicalItem> ts) {
		super(context, ts, R.layout.physical_info_item);
	}

	public void update(String detailCode, String detailContent) {
		if (items == null) {
			return;
		}

		for (int i = 0; i < items.size(); i++) {
			final PhysicalItem bi = items.get(i);
			// Null entries are skipped. Only the first match is updated, after which the loop
			// stops. If nothing matches, nothing changes and no redraw happens.
			if (bi == null) {
				continue;
			}

			// Every non-null item must have a non-null detail code, because equals is called on
			// it.
			if (bi.getDetailCode().equals(detailCode)) {
				bi.setDetailContent(detailContent);
				this.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void convert(ViewHolder vh, final PhysicalItem bi) {
		// 设置说明
		vh.setText(R.id.basic_info_desc, bi.getDetailName());

		// 设置内容
		String value = bi.getDetailContent();
		// Empty content clears the value view.
		if (!TextUtils.isEmpty(value)) {
			vh.setText(R.id.basic_info_value, value);
		} else {
			// Setting "" matters here, because a recycled row would otherwise keep the value of
			// the item it showed before.
			vh.setText(R.id.basic_info_value, "");
		}
	}

}
