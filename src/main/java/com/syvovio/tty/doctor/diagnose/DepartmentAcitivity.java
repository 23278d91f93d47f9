/*
 * Shows a hospital's departments in one list and the child departments of the selected one in a
 * second list. When the intent carries a Hospital object, its departments are shown at once with
 * the first one selected. Otherwise the hospital id extra drives a GET_HOSPITAL_FROM_ID request,
 * and its reply fills the same adapters. An UPDATE_DOCTOR_INFO success returns the department name
 * to the caller with RESULT_OK and closes the screen.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Department;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.List;

/**
 * <b>功能描述：</b>科室录入界面<br>
 */
public class DepartmentAcitivity extends UserBaseActivity {

	/**
	 * Defaults to -1 when the extra is absent; only values above 0 start a fetch.
	 */
	int hospitalId;
	private String hospitalName;
	Hospital hospital = null;
	DepartmentAdapter deptAdapter;
	ChildDepartmentAdapter childDeptAdapter;
	/**
	 * Sent back as the department_name extra when an update succeeds.
	 */
	String departmentName;
	HospitalModel hospitalModel;
	private ListView deptListView;
	ListView childDeptListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
		setTitle(R.string.dept_title);
		hospital = (Hospital) getIntent().getSerializableExtra("department");
		hospitalId = getIntent().getIntExtra("hospital_id", -1);
		hospitalName = getIntent().getStringExtra("hospital_name");

		hospitalModel = new HospitalModel(this);// 数据处理对象
		hospitalModel.setHttpListener(this);

		TextView hospitalNameTV = (TextView) findViewById(R.id.tv_hospital_name);
		deptListView = (ListView) findViewById(R.id.lv_department);
		deptListView.setEmptyView(findViewById(R.id.empty_list_view_department));
		deptListView.setOnItemClickListener(new DepartmentItemClickListener(this));
		childDeptListView = (ListView) findViewById(R.id.lv_deparment_child);
		childDeptListView.setEmptyView(findViewById(R.id.empty_list_view_deparment_child));
		childDeptListView.setOnItemClickListener(new ChildDepartmentItemClickListener(this));

		// 列表数据初始化
		if (null != hospital) {
			hospitalNameTV.setText(hospital.getName());

			deptAdapter = new DepartmentAdapter(this, hospital.getDepts(), R.layout.list_item_department);
			// Selecting position 0 and showing its children keeps both lists in step; a null or
			// empty list leaves the child list empty.
			if (null != hospital.getDepts() && hospital.getDepts().size() > 0) {
				deptAdapter.setSelectPosition(0);
				childDeptAdapter = new ChildDepartmentAdapter(this, hospital.getDepts().get(0).getChildDepts(), R.layout.list_item_department_child);
			} else {
				childDeptAdapter = new ChildDepartmentAdapter(this, null, R.layout.list_item_department_child);
			}

		} else {

			if (!TextUtils.isEmpty(hospitalName)) {
				hospitalNameTV.setText(hospitalName);
			}

			deptAdapter = new DepartmentAdapter(this, null, R.layout.list_item_department);
			childDeptAdapter = new ChildDepartmentAdapter(this, null, R.layout.list_item_department_child);
			// 根据医院Id初始化医院科室列表
			try {
				// With no Hospital object and no positive id there is nothing to load, so the
				// screen closes.
				if (hospitalId > 0) {
					showLoadingDialog(R.string.acquiring_depts);
					hospitalModel.getHospitalFromId(hospitalId);
				} else {
					finish();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				finish();
			}
		}

		// Both branches attach their adapters here, so later setData calls from onSuccess reach
		// the lists.
		deptListView.setAdapter(deptAdapter);
		childDeptListView.setAdapter(childDeptAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(RequestType requestType, int code, String message) {
		super.onSuccess(requestType, code, message);

		hospitalModel.removeRequest(requestType);
		dismissLoadingDialog();
		if (isSuccess(code, message)) {
			switch (requestType) {
			case GET_HOSPITAL_FROM_ID:// 获取医院科室列表成功
				List<Department> depts = JsonUtils.toList(message, "data", Department.class);
				// Mirrors onCreate by selecting the first department and showing its children; an
				// empty result leaves the child adapter as it was.
				deptAdapter.setSelectPosition(0);
				deptAdapter.setData(depts);
				if (null != depts && depts.size() > 0) {
					childDeptAdapter.setData(depts.get(0).getChildDepts());
				}
				break;
			case UPDATE_DOCTOR_INFO:// 更新成功
				// The launching intent is reused as the result, so its original extras go back
				// along with the name.
				Intent data = getIntent();
				data.putExtra("department_name", departmentName);
				setResult(RESULT_OK, data);
				finish();
				break;
			}

		} else {
			// Errors while parsing the error message are caught and printed, so no toast appears
			// and the screen stays up.
			try {
				showToast(parseMessage(message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(RequestType requestType, int code, String message, Throwable error) {
		super.onFailure(requestType, code, message, error);

		hospitalModel.removeRequest(requestType);
		dismissLoadingDialog();
		// Other request types only get the loading dialog dismissed.
		switch (requestType) {
		case GET_HOSPITAL_FROM_ID:// 获取医院科室列表失败
			showToast(R.string.acquir_department_info_failed);
			break;
		case UPDATE_DOCTOR_INFO:// 更新失败
			showToast(R.string.update_department_info_failed);
			break;
		}
	}

}
