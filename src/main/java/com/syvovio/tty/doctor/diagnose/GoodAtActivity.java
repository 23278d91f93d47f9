/*
 * Edits one block of text in one of three modes chosen by the "function_entry" extra: "1" skills,
 * "2" intro, "3" template. For skills and intro, the save button in the title bar sends the text
 * through ClinicModel.updateDoctorInfo as "skills" or "intro"; a successful response shows a toast
 * and closes the screen. The template mode makes no request and returns the text to the caller
 * under "FUNCTION_RESULT_CONTENT". Empty text is refused with a message that depends on the mode.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.loopj.android.http.RequestParams;

/**
 * 擅长、简介、模板编辑活动
 */
public class GoodAtActivity extends UserBaseActivity {
	/** 入口类型 1.擅长;2.简介;3.模板 */
	private String entryType = "";
	/** 输入内容 */
	private EditText contentEdit;
	
	/**
	 * Created only when an entry type is present, which every save path depends on.
	 */
	private ClinicModel clinicModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_at_activity);
		
		entryType = getIntent().getStringExtra("function_entry");
		// Without an entry type, the screen closes at once and none of the views or the model are
		// set up.
		if (TextUtils.isEmpty(entryType)) {
		    finish();
        } else {
            if ("1".equals(entryType)) {
                setTitle(R.string.good_at);
            } else if ("3".equals(entryType)) {
                setTitle(R.string.str_edit_template);
            } else {
                setTitle(R.string.short_desc);
            }
            titleBarView.setRightViewText(R.string.save_info);
            titleBarView.setOnRightViewClickListener(this);
            contentEdit = (EditText) findViewById(R.id.doctor_skill);
            String contentString = getIntent().getStringExtra("function_content");
            if (!TextUtils.isEmpty(contentString)) {
            	contentEdit.setText(contentString);
            	// Puts the cursor after the pre-filled text so the user continues typing at the
            	// end.
            	contentEdit.setSelection(contentString.length());
            	contentEdit.requestFocus();
            }
            
            clinicModel = new ClinicModel(this);
            clinicModel.setHttpListener(this);
        }
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			String contentString = contentEdit.getText().toString();
			if (!TextUtils.isEmpty(contentString)) {
				// An entry type other than "1", "2" or "3" makes the save button do nothing.
				if ("1".equals(entryType) || "2".equals(entryType)) {
					// 擅长、简介
					RequestParams requestParams = new RequestParams();
					if ("1".equals(entryType)) {
						requestParams.add("skills", contentString);
					} else {
						requestParams.add("intro", contentString);
					}
					clinicModel.updateDoctorInfo(Cache.getInstance().getUserId(), requestParams);
				} else if ("3".equals(entryType)) {
					// 模板
					Intent dataIntent = new Intent();
					dataIntent.putExtra("FUNCTION_RESULT_CONTENT", contentString);
					setResult(Activity.RESULT_OK, dataIntent);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
					finish();
				}
			} else {
				// Skills and intro share one prompt; the template mode uses the generic "content
				// cannot be empty" message.
				if ("1".equals(entryType) || "2".equals(entryType)) {
					showToast(R.string.input_skill_info);
				} else {
					showToast(R.string.str_edit_content_not_null);
				}
			}
			break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int rawHttpCode,
			String rawJsonData) {
		super.onSuccess(type, rawHttpCode, rawJsonData);
		clinicModel.removeRequest(type);
		dismissLoadingDialog();
		// On success the screen closes, and the profile screen that opened it reloads the saved
		// value in its onResume.
		if (isSuccess(rawHttpCode, rawJsonData)) {
			showToast(R.string.update_info_success);
			finish();
		} else {
			// Parsing the error message is guarded, so a response body that fails to parse does
			// not crash the screen.
			try {
				showToast(parseMessage(rawJsonData));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(RequestType type, int rawHttpCode,
			String rawJsonData, Throwable e) {
		super.onFailure(type, rawHttpCode, rawJsonData, e);
		clinicModel.removeRequest(type);
		dismissLoadingDialog();
		showToast(R.string.update_person_info_failed);
	}
}
