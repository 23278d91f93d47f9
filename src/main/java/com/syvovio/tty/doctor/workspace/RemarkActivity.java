/*
 * Edits the remark for one record. The record id and the current text arrive as extras, and the
 * text is saved through RemarkModel. On success, it returns RESULT_OK with the saved text under
 * "KEY_REMARK", which PhoneServiceActivity reads in onActivityResult.
 */
package com.syvovio.tty.doctor.workspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {

	private EditText remarkEditText;
	private String remark;

	private RemarkModel model;

	private int recordId = -1;

	public static void openItForResult(Activity ctx, int requestCode, int recordId,
			String remark) {
		Intent it = new Intent(ctx, RemarkActivity.class);
		// This key differs from the one PhoneServiceActivity uses, but onCreate reads the same
		// key, so the pair stays consistent.
		it.putExtra("KEY_RECORED_ID", recordId);
		it.putExtra("KEY_REMARK", remark);
		ctx.startActivityForResult(it, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_remark);

		remarkEditText = (EditText) findViewById(R.id.et_remark);

		Intent it = getIntent();
		if (it != null) {
			recordId = it.getIntExtra("KEY_RECORED_ID", -1);
			remark = it.getStringExtra("KEY_REMARK");
		}

		if (recordId == -1) {
			showToast("参数错误");
			finish();
		}

		// A null remark leaves the field empty, as it is before any reply has loaded one.
		if (remark != null) {
			remarkEditText.setText(remark);
		}

		this.setTitle(R.string.title_remark);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);

		model = new RemarkModel(this);
		model.setHttpListener(this);

	}

	@Override
	public void onSuccess(RequestType type, int code, String result) {
		super.onSuccess(type, code, result);
		dismissLoadingDialog();
		// Clears the in-flight marker so that a later save can be sent.
		model.removeRequest(type);

		if (isSuccess(code, result)) {
			Intent intent = new Intent();
			// Returns the remark kept at click time, which is the text that was sent even if the
			// field changed afterwards.
			intent.putExtra("KEY_REMARK", remark);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showToast(JsonUtils.parseMessageValue(result));
		}
	}

	@Override
	public void onFailure(RequestType type, int code, String errorInfo,
			Throwable arg3) {
		super.onFailure(type, code, errorInfo, arg3);
		dismissLoadingDialog();
		model.removeRequest(type);
		showToast(R.string.request_error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_layout: {
			remark = remarkEditText.getText().toString();
			if (TextUtils.isEmpty(remark)) {
				showToast("备注不能为空");
			} else {
				// The loading dialog shows only when addRemark sent a request; with a save already
				// in flight, the click does nothing.
				if (model.addRemark(recordId, remark)) {
					showLoadingDialog();
				}
			}
		}
			break;
		}
	}
}
