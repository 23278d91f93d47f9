/*
 * First step of changing the login phone. The user re-enters the login password, which is checked
 * through UserModel.checkPwd. On success the typed text is passed to ChangePhoneActivity. This
 * screen stays on the back stack until CHANGE_PHONE_NUMBER_SUCCESS arrives.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

/**
 * 输入登录密码
 *
 */
public class CheckPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordInput;  //密码输入框

	private UserModel userModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_pwd);
		setTitle("输入登录密码");
		passwordInput = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.btn_check_pwd).setOnClickListener(this);
		userModel = new UserModel(this);
		userModel.setHttpListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_check_pwd:
				String password = passwordInput.getText().toString();
				if (TextUtils.isEmpty(password)) {
					showToast(R.string.input_password_cannot_blank);
				} else {
					// The server receives the value returned by DimenUtil.MD5, but the plain text
					// is what onSuccess forwards. The dialog appears only if checkPwd returns
					// true.
					if(userModel.checkPwd(DimenUtil.MD5(password)))
						showLoadingDialog();
				}
				break;

		}
	}

	@Override
	public void onEvent(SystemEventType type) {
		super.onEvent(type);
		switch (type) {
			// Closes this first screen of the flow once the number change has completed further
			// along.
			case CHANGE_PHONE_NUMBER_SUCCESS:
				finish();
				break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int status, String jsonStr) {
		super.onSuccess(type, status, jsonStr);
		userModel.removeRequest(type);
		dismissLoadingDialog();
		if (isSuccess(status, jsonStr)) {
			// The field is read again when the reply arrives, so the forwarded password is
			// whatever the field holds at that moment.
			ChangePhoneActivity.openIt(this, passwordInput.getText().toString());
		}else {
			// A rejected check shows the server's message and keeps the user on this screen to
			// retry.
			showToast(JsonUtils.parseMessageValue(jsonStr));
		}
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
		super.onFailure(type, errorCode, msg, t);
		userModel.removeRequest(type);
		dismissLoadingDialog();
		showToast(R.string.request_error);
	}
}
