/*
 * Final step of changing the login phone. Using the password and new number passed from
 * ChangePhoneActivity, it takes the SMS code and calls UserModel.updateLoginName for the cached
 * user id. A successful reply ends the current session: the cached user and local data are
 * cleared, EMChatManager and ECLoginService are logged out, and LoginActivity opens. It then
 * broadcasts CHANGE_PHONE_NUMBER_SUCCESS so the earlier screens of the flow finish too.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.easemob.chat.EMChatManager;

public class ChangePhoneCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText codeInput;  //验证码输入框

	private UserModel userModel;

	private String password;

	private String phone;

	/**
	 * Both extras must be non-empty; otherwise onCreate shows a parameter error and finishes
	 * immediately.
	 */
	public static void openIt(Context context, String password, String newPhone) {
		Intent intent = new Intent(context, ChangePhoneCodeActivity.class);
		intent.putExtra("KEY_PASSWORD", password);
		intent.putExtra("KEY_PHONE", newPhone);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone_code);
		setTitle(R.string.input_identify_code_title);
		codeInput = (EditText) findViewById(R.id.et_code);
		Intent intent = getIntent();
		password = intent.getStringExtra("KEY_PASSWORD");
		phone = intent.getStringExtra("KEY_PHONE");
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phone)) {
			showToast("参数错误");
			finish();
		} else {
			findViewById(R.id.btn_change_phone).setOnClickListener(this);
			userModel = new UserModel(this);
			userModel.setHttpListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_change_phone:
				String code = codeInput.getText().toString();
				// Only emptiness is checked; whether the code is correct is decided by the
				// server's reply.
				if (TextUtils.isEmpty(code)) {
					showToast(R.string.veri_code_cannot_blank);
				} else {
					// The password arrives as the plain text typed in CheckPwdActivity and is sent
					// here as the value returned by DimenUtil.MD5. The dialog appears only if the
					// call returns true.
					if (userModel.updateLoginName(Cache.getInstance().getUserId(), phone, DimenUtil.MD5(password),
							code))
						showLoadingDialog();
				}
				break;

		}
	}

	@Override
	public void onSuccess(RequestType type, int status, String jsonStr) {
		super.onSuccess(type, status, jsonStr);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		if (isSuccess(status, jsonStr)) {
			// Local user state and both chat sessions are cleared before LoginActivity opens, so
			// the new login starts from an empty cache.
			Cache.getInstance().setUser(null);
			userModel.clearLocalData();

			EMChatManager.getInstance().logout();
			ECLoginService.logout();
			openActivity(LoginActivity.class);
			// Sent before finish so that CheckPwdActivity and ChangePhoneActivity, which both
			// finish on this event, leave the stack too.
			sendEvent(SystemEventType.CHANGE_PHONE_NUMBER_SUCCESS);
			finish();
		} else {
			showToast(JsonUtils.parseMessageValue(jsonStr));
		}
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
		super.onFailure(type, errorCode, msg, t);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		showToast(R.string.request_error);
	}
}
