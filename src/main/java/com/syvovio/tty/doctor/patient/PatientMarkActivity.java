/*
 * Edits the mark shown for a patient. The input starts with the patient's current name, and the
 * save button in the title bar sends the text through PatientApi.setPatientMark. A successful
 * response returns the text to the caller under "FUNCTION_RESULT_MARK_CONTENT" with RESULT_OK and
 * closes the screen. Errors keep the screen open so saving can be retried.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;

/**
 * 功能：给病人修改标记内容
 */
public class PatientMarkActivity extends BaseActivity implements View.OnClickListener {

    private PatientApi presenter;
    private EditText markInput;
    private Patient patient;
    /**
     * Holds the text that was sent, so onSuccess returns exactly that value even if the input
     * changed while the request ran.
     */
    private String mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PatientApi(this, this);
        setContentView(R.layout.activity_patient_mark);
        patient = (Patient) getIntent().getSerializableExtra("EXTRA_PATIENT");
        setTitle(R.string.patient_mark);
        if ( patient == null ) {
            finish();
            return;
        }
        titleBarView.setRightViewText(R.string.save_info);
        titleBarView.setOnRightViewClickListener(this);
        markInput = (EditText) findViewById(R.id.patient_mark);
        // The caller's name value doubles as the mark, so it prefills the input.
        markInput.setText(patient.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_layout:    //点击保存
                mark = markInput.getText().toString();
                // Empty input is rejected locally with a toast, and no request is sent.
                if (!TextUtils.isEmpty(mark)) {
                    showLoadingDialog();
                    presenter.setPatientMark(patient.getId(), mark);
                } else {
                    showToast(R.string.str_mark_content_not_null);
                }
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, int requestCode, String result) {
        super.onSuccess(type, requestCode, result);
        presenter.removeRequest(type);
        dismissLoadingDialog();
        if ( isSuccess(requestCode, result) ) {
            showToast(R.string.update_mark_success);
            Intent intent = new Intent();
            intent.putExtra("FUNCTION_RESULT_MARK_CONTENT", mark);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // parseMessage is guarded so that a response it cannot read prints a stack trace
            // instead of ending the screen.
            try {
                showToast(parseMessage(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(RequestType type, int requestCode, String error, Throwable cause) {
        super.onFailure(type, requestCode, error, cause);
        presenter.removeRequest(type);
        dismissLoadingDialog();
        showToast(R.string.update_mark_info_failed);
    }

}
