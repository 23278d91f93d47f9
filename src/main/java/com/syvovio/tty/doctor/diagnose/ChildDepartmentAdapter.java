/*
 * Binds each ChildDepartment to a list row by showing only its department name.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.ChildDepartment;

import java.util.List;

public final class ChildDepartmentAdapter extends
		ViewHolderAdapter<ChildDepartment> {

	public ChildDepartmentAdapter(Context context, List<ChildDepartment> list,
			int layoutRes) {
		// The list and layout resource go unchanged to ViewHolderAdapter, which calls convert for
		// each row.
		super(context, list, layoutRes);
	}

	@Override
	public final void convert(ViewHolder holder, ChildDepartment department) {
		holder.setText(R.id.tv_department_child, department.getDeptName());
	}

}
