/*
 * Shows money records as signed, colored amounts with a type name and a time, on top of
 * ViewHolderAdapter, which hands each record to convert. setData appends each new page to the
 * current list. clearData empties that list in place.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.MoneyData;
import com.syvovio.tty.doctor.util.DateUtil;

import java.util.List;

public final class MoneyAdapter extends ViewHolderAdapter<MoneyData> {
	private Context context2;

	public MoneyAdapter(Context context, List<MoneyData> ts) {
		super(context, ts, R.layout.get_money_list_item);
		context2 = context;
	}

	/**
	 * No redraw is requested here, so the list keeps showing the old rows until the adapter is
	 * next notified.
	 */
	public void clearData() {
		if (null != items) {
			items.clear();
		}
	}

	@Override
	public void setData(List<MoneyData> ts) {
		// A null or empty page is ignored, so the list and the display stay as they were.
		if (ts == null || ts.size() == 0) {
			return;
		}

		if (items == null) {
			// 加载第一页数据
			items = ts;
		} else {
			// The first page's list is kept by reference, so appending here also changes the list
			// the caller passed in.
			items.addAll(ts);
		}
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder vh, final MoneyData moneyData) {
		// For example, 5 is shown as "+5" in color_litter_red and -3 is shown as "-3" in
		// common_botton_bar_green. Zero is shown as "0" and the text color is not touched.
		vh.setText(R.id.tv_money_item, moneyData.getAmount() + "");
		if (moneyData.getAmount() > 0) {
			vh.setText(R.id.tv_money_item, "+" + moneyData.getAmount());
			vh.setTextColor(R.id.tv_money_item,
					context2.getResources().getColor(R.color.color_litter_red));
		} else if (moneyData.getAmount() < 0) {
			vh.setTextColor(R.id.tv_money_item,
					context2.getResources().getColor(R.color.common_botton_bar_green));
		}

		vh.setText(R.id.tv_name_item, moneyData.getTypeName());
		vh.setText(R.id.tv_time_item, DateUtil.msecToDateTime(moneyData.getCreateTime()));
	}

}
