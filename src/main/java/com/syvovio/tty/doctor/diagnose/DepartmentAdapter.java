/*
 * Binds top-level departments to list rows and marks at most one row as selected, giving it a
 * visible check icon and a white background. Every other row hides the icon and gets the selector
 * drawable background.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.Department;

import java.util.List;

public final class DepartmentAdapter extends ViewHolderAdapter<Department> {

	// 选中位置，-1 表示未选中
	private int selectedPosition = -1;

	public DepartmentAdapter(Context context, List<Department> list, int layoutRes) {
		super(context, list, layoutRes);
	}

	@Override
	public final void convert(ViewHolder holder, Department department) {
		holder.setText(R.id.tv_department, department.getDeptName());
		// 是否是选中项
		if (holder.getPosition() == selectedPosition) {
			holder.getView(R.id.icon_dept_selected).setVisibility(View.VISIBLE);
			holder.getConvertView().setBackgroundColor(Color.WHITE);
		} else {
			holder.getView(R.id.icon_dept_selected).setVisibility(View.INVISIBLE);
			holder.getConvertView().setBackgroundResource(
					R.drawable.province_list_item_bg_selector);
		}
	}

	// 设置点击位置
	public final void setSelectPosition(int position) {
		// Storing -1 clears the selection, since no row position equals it.
		selectedPosition = position;
		// Every row is redrawn, so the old selected row is reset and the new one is marked.
		notifyDataSetChanged();
	}
}
