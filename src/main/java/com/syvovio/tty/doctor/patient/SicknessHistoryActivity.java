/*
 * Shows a patient's disease history. It fetches two lists in sequence, outpatient first and
 * hospitalization second, tags each entry with its kind, then merges and sorts them. A tap opens
 * the matching detail screen. The patient comes from the EXTRA_PATIENT extra; without it the
 * activity closes at once. The second request is sent from both the success and the failure
 * callbacks of the first, so one failing source does not block the other. The loading dialog stays
 * up until the second request ends.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.Collections;
import java.util.List;

/**
 * 患者疾病史界面
 */
public class SicknessHistoryActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {

	private Patient patient;
	/**
	 * Holds the outpatient results until the hospitalization reply arrives, then becomes the
	 * merged list given to the adapter.
	 */
	private List<DiseaseSummary> diseases;

	private PatientApi diseaseRequest;
	private XListView listView;
	private DiseaseSummaryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sick_his_activity);
		setTitle(R.string.ilness_his);

		patient = (Patient) getIntent().getSerializableExtra("EXTRA_PATIENT");
		if (patient == null) {
			finish();
		} else {
			listView = (XListView) findViewById(R.id.sick_his_list);
			// Pull refresh and load-more are off because the whole history is loaded once, from
			// onCreate.
			listView.setPullRefreshEnable(false);
			listView.setPullLoadEnable(false);
			listView.setEmptyView(findViewById(R.id.sick_list_empty));
			listView.setOnItemClickListener(this);

			adapter = new DiseaseSummaryAdapter(this, null);
			listView.setAdapter(adapter);

			diseaseRequest = new PatientApi(this, this);
			showLoadingDialog();
			diseaseRequest.getOutpatientDiseaseList(patient.getId());
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode, String responseBody) {
		super.onSuccess(requestType, statusCode, responseBody);
		diseaseRequest.removeRequest(requestType);

		// A reply whose body is not a success is passed to onFailure, so the chain still moves on
		// to the hospitalization request or finishes.
		if (isSuccess(statusCode, responseBody)) {
			switch (requestType) {
				case GET_OUTPATIENT_DISEASE_LIST:
					diseases = JsonUtils.parseDataArrayValue(responseBody, DiseaseSummary.class);
					if (diseases != null) {
						for (DiseaseSummary disease : diseases) {
							// 0：门诊
							disease.setType(0);
						}
					}

					diseaseRequest.getHospitalizationDiseaseList(patient.getId());
					break;
				case GET_HOSPITALIZATION_DISEASE_LIST:
					List<DiseaseSummary> hospitalList = JsonUtils.parseDataArrayValue(responseBody, DiseaseSummary.class);
					if (hospitalList != null) {

						for (DiseaseSummary disease : hospitalList) {
							// 1：住院
							disease.setType(1);
						}
					}
					// If both lists parsed, the hospital entries are appended to the outpatient
					// ones. If only the hospital list parsed, it becomes the list. If neither
					// parsed, the adapter is given null.
					if (diseases != null) {
						if (hospitalList != null) {
							diseases.addAll(hospitalList);
						}
					} else {
						diseases = hospitalList;
					}

					if (diseases != null) {
						// Sorting uses DiseaseSummary's natural ordering, so the shown order
						// follows that comparison rather than the order in which the lists were
						// fetched.
						Collections.sort(diseases);
					}
					adapter.setData(diseases);
					dismissLoadingDialog();
					break;
			}
		} else {
			onFailure(requestType, statusCode, responseBody, null);
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode, String responseBody, Throwable error) {
		super.onFailure(requestType, statusCode, responseBody, error);
		diseaseRequest.removeRequest(requestType);

		switch (requestType) {
			case GET_OUTPATIENT_DISEASE_LIST:
				diseaseRequest.getHospitalizationDiseaseList(patient.getId());
				break;
			case GET_HOSPITALIZATION_DISEASE_LIST:
				dismissLoadingDialog();
				// The activity closes only when neither list produced data; outpatient data
				// fetched earlier is still sorted and shown.
				if (diseases == null) {
					showToast(R.string.get_sick_list_error);
					finish();
				} else {
					Collections.sort(diseases);
					adapter.setData(diseases);
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DiseaseSummary disease = (DiseaseSummary) parent.getAdapter().getItem(position);
		if (disease != null) {
			Intent intent;
			// Type 0 (outpatient) sends only the id to its detail screen; any other type sends the
			// whole DiseaseSummary.
			if (disease.getType() == 0) {
				intent = new Intent(this, OutpatientDetailActivity.class);
				intent.putExtra("EXTRA_DISEASE_ID", disease.getId());
			} else {
				intent = new Intent(this, HospitalizationDetailActivity.class);
				intent.putExtra("EXTRA_DISEASE", disease);
			}
			startActivity(intent);
		}
	}

	private final class DiseaseSummaryAdapter extends ViewHolderAdapter<DiseaseSummary> {

		public DiseaseSummaryAdapter(Context context, List<DiseaseSummary> data) {
			super(context, data, R.layout.list_item_disease);
		}

		@Override
		public final void convert(ViewHolder helper, DiseaseSummary disease) {
			helper.setText(R.id.hospital, getString(R.string.hospital_tip, disease.getHospitalName()));
			TextView departmentTV = (TextView) helper.getView(R.id.department);
			// Hospital entries (type 1) hide the department line and take the date, doctor and
			// diagnosis from the check-in fields. Other types use the outpatient fields and show
			// the department again, because a recycled row may have hidden it.
			if (disease.getType() == 1) {
				departmentTV.setVisibility(View.GONE);
				helper.setText(R.id.time, DateUtil.msecToDate(disease.getCheckinDate()));
				helper.setText(R.id.doctor, getString(R.string.doctor_tip, disease.getJuniorDoctor()));
				helper.setText(R.id.diagnose, disease.getInDiagnosis());
				helper.setText(R.id.type, R.string.disease_type_hospital);
			} else {
				departmentTV.setVisibility(View.VISIBLE);
				departmentTV.setText(getString(R.string.department_tip, disease.getDeptName()));
				helper.setText(R.id.time, DateUtil.msecToDate(disease.getCheckDate()));
				helper.setText(R.id.doctor, getString(R.string.doctor_tip, disease.getCheckDoctor()));
				helper.setText(R.id.diagnose, disease.getDoctorDiagnosis());
				helper.setText(R.id.type, R.string.disease_type_outpatient);
			}
		}
	}
}
