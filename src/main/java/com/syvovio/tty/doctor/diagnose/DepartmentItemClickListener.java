/*
 * Selects the tapped top-level department and shows its child departments in the second list. The
 * child adapter is built on the first tap, and later taps swap its data.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Department;

final class DepartmentItemClickListener implements
		AdapterView.OnItemClickListener {
	final DepartmentAcitivity owner;

	DepartmentItemClickListener(DepartmentAcitivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View itemView, int position,
			long id) {
		Department department = owner.deptAdapter.getItem(position);

		// 设置选中项
		owner.deptAdapter.setSelectPosition(position);

		// 显示二级科室信息
		if (owner.childDeptAdapter == null) {
			// 初始化二级科室adapter
			owner.childDeptAdapter = new ChildDepartmentAdapter(owner,
					department.getChildDepts(),
					R.layout.list_item_department_child);
			// The adapter is attached only once; after that, the null check above routes taps to
			// setData.
			owner.childDeptListView.setAdapter(owner.childDeptAdapter);
		} else {
			// The same adapter instance stays on the list view, and only its data changes with
			// each selection.
			owner.childDeptAdapter.setData(department.getChildDepts());
		}
	}
}
