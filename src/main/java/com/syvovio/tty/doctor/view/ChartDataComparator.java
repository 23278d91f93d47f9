/*
 * Sorts ChartData newest first, by date in milliseconds. Only the sign of the difference is
 * returned, because the long difference may not fit in an int.
 */
package com.syvovio.tty.doctor.view;

import com.syvovio.tty.doctor.db.domain.ChartData;

import java.util.Comparator;

final class ChartDataComparator implements Comparator<ChartData> {
	final ChartView chartView;

	ChartDataComparator(ChartView chartView) {
		this.chartView = chartView;
	}
	@Override
	public final int compare(ChartData o1, ChartData o2) {
		long date1 = o1.getDate().getTime();
		long date2 = o2.getDate().getTime();
		long diff = date1 - date2;
		return diff > 0 ? -1 : ((diff == 0) ? 0 : 1);
	}
}
