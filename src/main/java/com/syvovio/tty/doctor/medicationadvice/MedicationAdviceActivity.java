/*
 * Shows a patient's drug records from the last month and the latest doctor's medication advice on
 * one screen. onCreate reads the consult, patient id and patient from the intent, starts both
 * requests through MedicationApi under one loading dialog, and binds each ExtendListView to an
 * adapter that begins without data. Each reply reaches onSuccess or onFailure tagged with its
 * RequestType, removes its request and fills or empties only its own section. A RefreshReceiver
 * listens for the uploadAdviceAction that MedicationAdviceListActivity broadcasts after a
 * successful request, and onDestroy unregisters it.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.ExtendListView;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MedicationAdviceActivity extends BaseActivity {

	private ExtendListView drugRecordListView;
	private ExtendListView doctorAdviceListView;

	int patientId;
	MedicationApi presenter;
	CustomermConsult consult;
	Patient patient;
	LinearLayout drugRecordLayout;
	private LinearLayout doctorAdviceLayout;
	LastMonthMedicationAdapter drugRecordAdapter;
	DoneMedicationAdapter doctorAdviceAdapter;

	private LinearLayout drugRecordContainer;
	private LinearLayout doctorAdviceContainer;
	private TextView drugRecordEmptyView;
	private TextView doctorAdviceEmptyView;

	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_advice_layout);

		Intent intent = getIntent();
		if (intent != null) {
			consult = (CustomermConsult) intent.getSerializableExtra("data");
			// Falls back to -1 when the extra is absent, and both requests below are still sent
			// with that value.
			patientId = intent.getIntExtra("patientId", -1);
			patient = (Patient) intent.getSerializableExtra("patientInfo");
		} else {
			finish();
		}

		presenter = new MedicationApi(this, this);

		// Both requests are started before the dialog is shown, and each reply dismisses it, so
		// the dialog closes when the first of the two replies arrives.
		presenter.getMounthDrugRecord(patientId);
		presenter.getMedicationAdviceList(patientId, 0);

		showLoadingDialog();

		setTitle(getString(R.string.str_medication_guide));

		drugRecordContainer = (LinearLayout) findViewById(R.id.mounth_layout);
		doctorAdviceContainer = (LinearLayout) findViewById(R.id.list_layout_doc);
		drugRecordEmptyView = (TextView) findViewById(R.id.last_mounth_nadata_tv);
		doctorAdviceEmptyView = (TextView) findViewById(R.id.last_doc_nadata_tv);

		drugRecordListView = (ExtendListView) findViewById(R.id.last_mounthextend_listview);
		// Starts with null data; onSuccess hands the parsed records to setData.
		drugRecordAdapter = new LastMonthMedicationAdapter(this, null);
		drugRecordListView.setAdapter(drugRecordAdapter);
		
		doctorAdviceListView = (ExtendListView) findViewById(R.id.last_doctor_listview);
		doctorAdviceAdapter = new DoneMedicationAdapter(this, null);
		doctorAdviceListView.setAdapter(doctorAdviceAdapter);

		drugRecordLayout = (LinearLayout) findViewById(R.id.last_mounth_medication_layout);
		doctorAdviceLayout = (LinearLayout) findViewById(R.id.last_doc_medication_layout);
		// The advice header never shows its arrow, while the record header keeps its arrow unless
		// its load comes back empty or fails.
		doctorAdviceLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
		View drugTitle = findViewById(R.id.last_mounth_title_field);
		View doctorTitle = findViewById(R.id.last_doc_title_field);
		// Both title views contain a child with the same id, so each lookup is scoped to its own
		// title view rather than to the whole activity.
		TextView drugtextView = (TextView) drugTitle
				.findViewById(R.id.medication_record_desc);
		TextView doctorTextView = (TextView) doctorTitle
				.findViewById(R.id.medication_record_desc);
		drugtextView.setText(getString(R.string.last_mounth_medication_record));
		drugtextView.setTextColor(getResources().getColor(R.color.font_third_blue));
		doctorTextView
				.setText(getString(R.string.last_doctor_medication_record));
		doctorTextView.setTextColor(getResources().getColor(R.color.font_third_blue));

		// Tapping a record row, the record header and guide_layout each lead to a separate
		// listener that holds this activity.
		drugRecordListView.setOnItemClickListener(new AdviceItemClickListener(
				this));
		drugRecordLayout.setOnClickListener(new OpenDetailClickListener(this));
		findViewById(R.id.guide_layout).setOnClickListener(
				new OpenAdviceListClickListener(this));

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter(
				MedicationAdviceListActivity.uploadAdviceAction);
		registerReceiver(refreshReceiver, filter);

	}



	@Override
	public void onSuccess(RequestType type, int code, String message) {
		super.onSuccess(type, code, message);
		dismissLoadingDialog();
		presenter.removeRequest(type);

		if (isSuccess(code, message)) {
			switch (type) {
			case GET_LASTMOUNTH_DRUGRECORD:
				List<LastMonthMedicationRecord> drugRecords = JsonUtils.parseDataArrayValue(
						message, LastMonthMedicationRecord.class);
				// A null parse result and an empty list are handled alike: the section shows
				// no_data, row clicks are removed and the header arrow is hidden.
				if (drugRecords != null && drugRecords.size() > 0) {
					drugRecordListView.setVisibility(View.VISIBLE);
					drugRecordEmptyView.setVisibility(View.GONE);
					drugRecordAdapter.setData(drugRecords);
					drugRecordContainer.getLayoutParams();
				} else {
					drugRecordListView.setVisibility(View.GONE);
					drugRecordEmptyView.setVisibility(View.VISIBLE);
					drugRecordEmptyView.setText(R.string.no_data);
					drugRecordListView.setOnItemClickListener(null);
					
					drugRecordLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
				}
				break;
			case GET_DRUG_ADVICE_LIST:
				List<DrugInfo> drugInfoList = JsonUtils.parseDataArrayValue(
						message, DrugInfo.class);
				if (drugInfoList != null && drugInfoList.size() > 0) {
					// Only the first entry of the returned list is displayed.
					DrugInfo drugInfo = drugInfoList.get(0);
					TextView date = (TextView)findViewById(R.id.date_tv);
					TextView docNameTes= (TextView)findViewById(R.id.doc_name);
					TextView docAdvice =(TextView)findViewById(R.id.doc_advice);
					 
					 
					// createTime is read as milliseconds; a null or non-numeric value throws
					// NumberFormatException and leaves the date text as it was.
					try {
						date.setText(DateUtil.msecToDate(Long.parseLong(drugInfo.getCreateTime())));
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					docNameTes.setText("医生：" + drugInfo.getDoctorName());
					String advice = drugInfo.getAdvice();
				 
					// A null or empty advice string is shown as "无".
					if (advice != null && !advice.equals("")) {
						docAdvice.setText(advice);
					}else {
						docAdvice.setText("无");
					}
					
					// Flattens the plan into one row per drug: name, dose and unit come from each
					// DrugEntity, while duration and frequency come from its parent
					// DrugDetailEntity; for example, details holding 2 and 1 drugs give 3 rows,
					// the first two sharing the first detail's duration and frequency.
					ArrayList<DoneMedicationItem> drugItems = new ArrayList<DoneMedicationItem>();
					
					if (drugInfo.getDetailList()!= null && drugInfo.getDetailList().size()>0) {
						
						List<DrugDetailEntity> drugdetail  = drugInfo.getDetailList();
						for (int i = 0; i < drugdetail.size(); i++) {
							List<DrugEntity> drugEntities = drugdetail.get(i).getDrugList();
							
							// A detail whose drug list is null or empty adds no rows.
							if(drugdetail.get(i).getDrugList()!= null && drugdetail.get(i).getDrugList().size()>0)
							{
								for (int j= 0; j < drugEntities.size(); j++) {
									DoneMedicationItem drugItem = new DoneMedicationItem();
									drugItem.setDrugDose(drugEntities.get(j).getDrugDose());
									drugItem.setUnit(drugEntities.get(j).getUnit());
									drugItem.setDrugLast(drugdetail.get(i).getDrugLast());
									drugItem.setDrugName(drugEntities.get(j).getDrugName());
									drugItem.setDrugZoneFrequency(drugdetail.get(i).getDrugZoneFrequency());
									drugItems.add(drugItem);
								}
							}
							
						}
					}
					// setData ignores an empty list, so the list is also told to redraw: a plan
					// without drugs then shows no rows instead of those RefreshReceiver cleared.
					doctorAdviceAdapter.setData(drugItems);
					doctorAdviceAdapter.notifyDataSetChanged();
					
					doctorAdviceListView.setVisibility(View.VISIBLE);
					doctorAdviceEmptyView.setVisibility(View.GONE);
					doctorAdviceContainer.getLayoutParams();
				} else {
					doctorAdviceListView.setVisibility(View.GONE);
					doctorAdviceEmptyView.setVisibility(View.VISIBLE);
					doctorAdviceEmptyView.setText(R.string.no_data);
				}
				break;
			default:
				break;
			}
		} else {
			// A reply the server marks as failed puts its parsed message both in a toast and in
			// the affected section's empty view.
			showToast(parseMessage(message));
			switch (type) {
			case GET_LASTMOUNTH_DRUGRECORD:
				drugRecordEmptyView.setVisibility(View.VISIBLE);
				drugRecordEmptyView.setText(parseMessage(message));
				
				// As in onFailure, the record list and header stop taking clicks and the arrow is
				// hidden.
				drugRecordListView.setClickable(false);
				drugRecordLayout.setClickable(false);
				drugRecordLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
				break;
			case GET_DRUG_ADVICE_LIST:
				doctorAdviceEmptyView.setVisibility(View.VISIBLE);
				doctorAdviceEmptyView.setText(parseMessage(message));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFailure(RequestType type, int code, String message,
			Throwable e) {
		// Network-level failure: the generic request_error text replaces any data only in the
		// section whose request failed.
		super.onFailure(type, code, message, e);
		dismissLoadingDialog();
		
		presenter.removeRequest(type);
		showToast(R.string.request_error);
		switch (type) {
		case GET_LASTMOUNTH_DRUGRECORD:
			drugRecordEmptyView.setVisibility(View.VISIBLE);
			drugRecordEmptyView.setText(R.string.request_error);
			// A failed record load disables the drug record header and list and hides the arrow.
			drugRecordListView.setClickable(false);
			drugRecordLayout.setClickable(false);
			drugRecordLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
			break;
		case GET_DRUG_ADVICE_LIST:
			doctorAdviceEmptyView.setVisibility(View.VISIBLE);
			doctorAdviceEmptyView.setText(R.string.request_error);
			break;
		default:
			break;
		}
	}

	/**
	 * Only asks for confirmation; the positive button's CallPatientClickListener carries out the
	 * call, and the negative button's DismissDialogListener closes the dialog.
	 */
	public void callMobile(View view) {
		new HealthAlertDialog.Builder(this)
				.setMessage(R.string.str_sure_phone)
				.setNegativeButton(R.string.str_cancel,
						new DismissDialogListener(this))
				.setPositiveButton(R.string.str_sure,
						new CallPatientClickListener(this)).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Guards unregisterReceiver, which needs a receiver that was registered.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}


}
