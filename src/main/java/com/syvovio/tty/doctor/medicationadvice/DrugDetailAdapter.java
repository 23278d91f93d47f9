/*
 * Adapter that renders each DrugDetailEntity as one advice row showing frequency, repeat cycle,
 * duration and the joined drug names. Coded values on the entity are turned into labels from three
 * string arrays loaded once in the constructor. The backing list can be cleared, appended to or
 * replaced, and only the append and replace paths notify the view.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DrugDetailAdapter extends ViewHolderAdapter<DrugDetailEntity> {

	/**
	 * Holds the drug list of the row bound most recently; convert sets it anew on every call.
	 */
	private ArrayList<DrugEntity> drugList;
	// 用药频次
	private String[] frequencyNames;
	// 重复周期
	private String[] circleNames;
	// 用药时长
	private String[] lastNames;

	public DrugDetailAdapter(Context context, List<DrugDetailEntity> items) {
		super(context, items, R.layout.medication_advice_item);

		this.frequencyNames = context.getResources().getStringArray(
				R.array.drug_frequency);
		this.circleNames = context.getResources().getStringArray(
				R.array.drug_circle);
		this.lastNames = context.getResources().getStringArray(R.array.drug_last);
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Does not notify; callers refresh afterwards, as RefreshReceiver does.
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param items
	 */
	public void addData(List<DrugDetailEntity> items) {
		// Null or empty input leaves both the list and the view unchanged.
		if (null == items || items.size() == 0) {
			return;
		}

		if (this.items == null) {
			// With no list yet, the caller's list itself is adopted rather than copied.
			this.items = items;
		} else {
			this.items.addAll(items);
		}

		notifyDataSetChanged();
	}

	// 刷新
	public void mNotifyDataSetChanged(List<DrugDetailEntity> drugDetailList) {
		this.items = drugDetailList;
		notifyDataSetChanged();
	}

	/*
	 * 建立ViewHolder数据
	 */
	@Override
	public void convert(ViewHolder holder, DrugDetailEntity drugDetailEntity) {
		LinearLayout frequenceLayout = (LinearLayout) holder.getConvertView()
				.findViewById(R.id.frequence_layout);
		LinearLayout circleLayout = (LinearLayout) holder.getConvertView()
				.findViewById(R.id.circle_layout);

		TextView frequence = (TextView) frequenceLayout
				.findViewById(R.id.left_tv);
		TextView circle = (TextView) circleLayout.findViewById(R.id.left_tv);
		// Duration is written into the right-hand text of the frequency row.
		TextView last = (TextView) frequenceLayout.findViewById(R.id.right_tv);
		// Views are recycled, so every field is blanked before the entity's values fill it.
		frequence.setText("");
		circle.setText("");
		last.setText("");

		// Frequency codes start at 1 and 0 means unset, e.g. code 3 shows frequencyNames[2];
		// duration codes follow the same rule below.
		if (drugDetailEntity.getDrugZoneFrequency() != 0) {
			frequence.setText("用药频次:"
					+ frequencyNames[drugDetailEntity.getDrugZoneFrequency() - 1]);
		}
		if (drugDetailEntity.getDrugCycle() != null) {
			circle.setText("重复周期:"
					+ formatCycle(drugDetailEntity.getDrugCycle()));
		}
		if (drugDetailEntity.getDrugLast() != 0) {
			last.setText("用药时长:"
					+ lastNames[drugDetailEntity.getDrugLast() - 1]);
		}

		holder.setText(R.id.drug_name, "");
		drugList = drugDetailEntity.getDrugList();
		if (null != drugList && drugList.size() > 0) {
			holder.setText(R.id.drug_name,
					"药品名称:" + joinDrugNames(drugList));
		}
	}

	/**
	 * 重复周期显示处理
	 */
	private String formatCycle(String repeatCircle) {
		StringBuilder result = new StringBuilder();
		// The cycle is a comma-separated list of indexes into circleNames, e.g. "1,3" gives
		// circleNames[1] + "," + circleNames[3]; exactly seven entries collapse to the every-day
		// label. A non-numeric entry throws NumberFormatException.
		if (null != repeatCircle && repeatCircle.length() > 0) {
			String[] cycles = repeatCircle.split(",");
			if (cycles.length == 7) {
				result.append("每天");
			} else {
				int value = 0;
				for (String cycle : cycles) {
					value = Integer.parseInt(cycle);
					if (result.length() > 0) {
						result.append(",");
					}
					result.append(circleNames[value]);
				}
			}
		}
		return result.toString();
	}

	private static String joinDrugNames(ArrayList<DrugEntity> list) {
		String retValue = "";
		// Each name is followed by a full-width comma and the trailing one is then cut off, e.g. A
		// and B give "A，B"; a single name is returned as is.
		if (list.size() == 1) {
			retValue = list.get(0).getDrugName();
		} else {
			for (DrugEntity item : list) {
				retValue += item.getDrugName() + "，";
			}
			retValue = retValue.substring(0, retValue.length() - 1);
		}
		return retValue;
	}
}
