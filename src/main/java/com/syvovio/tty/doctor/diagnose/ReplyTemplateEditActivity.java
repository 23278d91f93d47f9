/*
 * Adds or edits one reply template. The text is prefilled from the intent, and saving sends either
 * an add or an update through ClinicModel. The screen closes only when the server reports success.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;

/**
 * 添加或编辑回复模板
 */
public class ReplyTemplateEditActivity extends UserBaseActivity {

	private ClinicModel clinicModel;

	private EditText contentEdit;

	/**
	 * -1 is the value used when no id is passed; onClick treats -100 as a new template.
	 */
	private int templateId = -1;
	private String templateContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template_edit);

		setTitle(R.string.str_template);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);

		this.templateId = getIntent().getIntExtra("TEMPLATE_ID", -1);
		// A caller that passes an id of 0 or more must also pass TEMPLATE_CONTENT, because that
		// value has equals called on it below.
		this.templateContent = getIntent().getStringExtra("TEMPLATE_CONTENT");

		contentEdit = (EditText) findViewById(R.id.et_edit_template);

		// Only a real id with non-empty content prefills the editor, so the -100 and -1 cases
		// start blank.
		if (this.templateId >= 0 && !templateContent.equals(""))
			contentEdit.setText(templateContent);

		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode,
			String response) {
		super.onSuccess(requestType, statusCode, response);
		dismissLoadingDialog();

		// The finished request is removed from the model on both the success and the failure path.
		clinicModel.removeRequest(requestType);

		// Success needs HTTP 200 and a code of 0 in the response JSON; anything else shows the
		// message parsed from the response.
		if (statusCode == 200 && JsonUtils.parseCodeValue(response) == 0) {
			switch (requestType) {
			case REPLY_TEMPLATE:
				showToast("回复模板操作成功");
				finish();
				break;
			default:
				break;
			}
		} else {
			showToast(parseMessage(response));
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String response, Throwable throwable) {
		super.onFailure(requestType, statusCode, response, throwable);
		dismissLoadingDialog();

		clinicModel.removeRequest(requestType);

		showToast(R.string.str_request_error);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.titlebar_right_layout:
			String content = contentEdit.getText().toString().trim();

			// Text that is blank once trimmed is refused before the loading dialog appears, so no
			// request is sent.
			if (content.equals("")) {
				showToast("请输入内容");
				return;
			}

			showLoadingDialog();

			// Only exactly -100 means add; any other id, including the -1 default, goes to
			// updateReplyTemplate.
			if (templateId == -100)
				clinicModel.addReplyTemplate(content);
			else
				clinicModel.updateReplyTemplate(templateId, content);

			break;
		}
	}

}
