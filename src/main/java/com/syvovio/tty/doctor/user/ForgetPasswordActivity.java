/*
 * First step of password recovery. It checks the entered phone and requests a validation code with
 * type "4". When the reply's code is 0, it opens ValidateCodeActivity with the phone and the same
 * type. The phone is kept in a field so that onSuccess, which runs later, can pass it on.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;

public class ForgetPasswordActivity extends UserBaseActivity {

	private EditText phoneInput; //密码验证手机号

	private Button sendCodeButton;

	private String phone;//忘记密码电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_password);
		setTitle(R.string.forget_password_title);
		phoneInput = (EditText) findViewById(R.id.edv_forget_input_phone);
		sendCodeButton = (Button) findViewById(R.id.btn_forget_sendyzm);
		sendCodeButton.setOnClickListener(this);
		userModel.setHttpListener(this);// 事件监听
	}

	@Override
	public void onClick(View v) {
		boolean isPass = false;
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_forget_sendyzm:
				// Stored in the field before validation, so it holds the last number tried even
				// when that number is rejected.
				phone = phoneInput.getText().toString();

				// 验证
				if (TextUtils.isEmpty(phone)) {
					showToastRes(ForgetPasswordActivity.this, R.string.phone_number_cannot_blank);
				} else if (!AppInfoUtil.isPhoneNo(phone)) {
					showToastRes(ForgetPasswordActivity.this, R.string.input_validate_number);
				} else {
					isPass = true;
				}

				if (isPass) {
					showLoadingDialog();
					// The dialog is shown before the call and whatever getValidateCode returns.
					userModel.getValidateCode(phone, "4");
				}
				break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int status, String jsonStr) {
		super.onSuccess(type, status, jsonStr);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		// The reply is parsed here instead of going through isSuccess. Only the JSON code decides
		// the outcome; the HTTP status is not checked.
		JSONObject jsonObject = JSON.parseObject(jsonStr);
		String message = jsonObject.getString("message");
		int code = jsonObject.getIntValue("code");
		// Replies of any other request type do nothing beyond dismissing the dialog and removing
		// the request.
		if (type == RequestType.GET_VALIDATE_TYPE) {
			if (code == 0) {
				Intent intent = new Intent(this, ValidateCodeActivity.class);
				intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phone);
				intent.putExtra("INTENT_VALIDATE_TYPE", "4");// 密码短信验证
				startActivity(intent);
			} else {
				showToast(message);
			}
		}
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
		super.onFailure(type, errorCode, msg, t);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		// Failure shows a code-request error and stays on this screen, so the user can tap send
		// again.
		showToast(R.string.get_identify_code_failed);
	}
}
