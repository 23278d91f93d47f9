/*
 * Shows score records as signed, colored scores with a description and a time, on top of
 * ViewHolderAdapter, which hands each record to convert. setData appends each new page to the
 * current list. clearData empties that list in place.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.ScoreData;
import com.syvovio.tty.doctor.util.DateUtil;

import java.util.List;

public final class ScoreAdapter extends ViewHolderAdapter<ScoreData> {
	private Context context3;

	public ScoreAdapter(Context context, List<ScoreData> ts) {
		super(context, ts, R.layout.get_score_list_item);
		context3 = context;
	}

	/**
	 * No redraw is requested here, so the old rows stay on screen until the adapter is next
	 * notified.
	 */
	public void clearData() {
		if (null != items) {
			items.clear();
		}
	}

	@Override
	public void setData(List<ScoreData> ts) {
		// A null or empty page is ignored, and the current rows are kept.
		if (ts == null || ts.size() == 0) {
			return;
		}

		// The first page's list is kept by reference, so later appends also change the caller's
		// list.
		if (items == null) {
			// 加载第一页数据
			items = ts;
		} else {
			// 加载更多数据
			items.addAll(ts);
		}
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder vh, final ScoreData scoreData) {
		// For example, 10 is shown as "+10" in color_litter_red and -4 is shown as "-4" in
		// common_botton_bar_green. Zero is shown as "0" and its color is left unchanged.
		vh.setText(R.id.tv_score_item, scoreData.getScore() + "");
		if (scoreData.getScore() > 0) {
			vh.setText(R.id.tv_score_item, "+" + scoreData.getScore());
			vh.setTextColor(R.id.tv_score_item,
					context3.getResources().getColor(R.color.color_litter_red));
		} else if (scoreData.getScore() < 0) {
			vh.setTextColor(R.id.tv_score_item,
					context3.getResources().getColor(R.color.common_botton_bar_green));
		}

		vh.setText(R.id.tv_name_item, scoreData.getDescription());
		vh.setText(R.id.tv_time_item, DateUtil.msecToDateTime(scoreData.getCreateTime()));
	}

}
