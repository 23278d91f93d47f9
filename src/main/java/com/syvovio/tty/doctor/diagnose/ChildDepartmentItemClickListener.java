/*
 * Responds to a tap on a second-level department. It records the department's name on the owner,
 * then sends the department id and a hospital id to the server for the current user, showing a
 * loading dialog while the update runs.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.ChildDepartment;
import com.loopj.android.http.RequestParams;

final class ChildDepartmentItemClickListener implements
		AdapterView.OnItemClickListener {
	final DepartmentAcitivity owner;

	ChildDepartmentItemClickListener(DepartmentAcitivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View itemView, int position,
			long id) {
		ChildDepartment department = owner.childDeptAdapter
				.getItem(position);
		// departmentName is set before the request is sent, so it holds the tapped name whatever
		// the server answers.
		owner.departmentName = department.getDeptName();
		// 手机端如果hospital为null则赋予默认值
		// 提交科室信息到服务器。
		RequestParams requestParams = new RequestParams();
		requestParams.put("deptId", department.getId());
		// The hospital object's id wins when it is present; only when it is null is the owner's
		// separate hospitalId sent instead.
		if (owner.hospital != null) {
			requestParams.put("hospitalId", owner.hospital.getId());
		} else {
			requestParams.put("hospitalId", owner.hospitalId);
		}
		owner.showLoadingDialog(R.string.updating_doc_info);
		owner.hospitalModel.updateHospital(Cache.getInstance().getUserId(),
				requestParams);
	}
}
