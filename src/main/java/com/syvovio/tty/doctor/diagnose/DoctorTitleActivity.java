/*
 * Lets the doctor pick one of four professional titles and saves it to the server as the "rank"
 * field. A click turns the pressed view into a localized title label, stores it in selectedTitle
 * and sends it through ClinicModel.updateDoctorInfo for the cached user id while a loading dialog
 * is shown. When the response reports success, the same label goes back to the caller under
 * "doctor_title" with RESULT_OK and the screen closes. Otherwise a toast explains the error and
 * the user can pick again.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.loopj.android.http.RequestParams;

/**
 * 职称选择界面
 */
public class DoctorTitleActivity extends UserBaseActivity {
	
	/**
	 * Created in onCreate with this activity as its HTTP listener, so onSuccess and onFailure
	 * below receive its responses.
	 */
	private ClinicModel clinicModel;
	
	/** 当前选中的医生职称 */
	private String selectedTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.department_activity);
		setTitle(R.string.doctor_title);
		
		findViewById(R.id.chief_doctor).setOnClickListener(this);
		findViewById(R.id.vice_chief_doctor).setOnClickListener(this);
		findViewById(R.id.charge_doctor).setOnClickListener(this);
		findViewById(R.id.hospital_doctor).setOnClickListener(this);
		
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
    	// Maps the four title views to their string resources; onSuccess later returns whatever
    	// label was chosen here.
    	switch (v.getId()) {
		case R.id.chief_doctor:
			selectedTitle = getString(R.string.chief_doctor);
			break;
		case R.id.vice_chief_doctor:
			selectedTitle = getString(R.string.vice_chief_doctor);
			break;
		case R.id.charge_doctor:
			selectedTitle = getString(R.string.charge_doctor);
			break;
		case R.id.hospital_doctor:
			selectedTitle = getString(R.string.hospital_doctor);
			break;
		// Any other clicked view, such as ones handled by the base class, clears the selection so
		// that no update is sent.
		default:
			selectedTitle = "";
			break;
		}
    	if (!TextUtils.isEmpty(selectedTitle)) {
    		RequestParams requestParams = new RequestParams();
    		requestParams.add("rank", selectedTitle);
    		clinicModel.updateDoctorInfo(Cache.getInstance().getUserId(), requestParams);
    		showLoadingDialog(R.string.updating_rank);
        }
    }

	@Override
	public void onSuccess(RequestType type, int rawHttpCode, String rawJsonData) {
		super.onSuccess(type, rawHttpCode, rawJsonData);
		// Clears the request type that the model recorded when sending, so a later pick can send
		// another update.
		clinicModel.removeRequest(type);
		dismissLoadingDialog();
		if (isSuccess(rawHttpCode, rawJsonData)) {
			// Reuses the launching intent as the result, with the chosen title added as
			// "doctor_title", which the profile screen reads for its request code 4371.
			Intent dataIntent = getIntent();
			dataIntent.putExtra("doctor_title", selectedTitle);
			setResult(Activity.RESULT_OK, dataIntent);
			finish();
		} else {
			showToast(parseMessage(rawJsonData));
		}
	}

	@Override
	public void onFailure(RequestType type, int rawHttpCode, String rawJsonData, Throwable e) {
		super.onFailure(type, rawHttpCode, rawJsonData, e);
		clinicModel.removeRequest(type);
		dismissLoadingDialog();
		showToast(R.string.update_doctor_title_failed);
	}
}
