/*
 * Lets the logged-in user change the password. It validates the old, new and repeated entries
 * locally, then sends them through SettingModel.changePwd with the cached user's login. On success
 * it clears the cached user and local data, opens LoginActivity and posts CHANGE_PASSWORD_SUCCESS.
 * Replies arrive in onSuccess and onFailure, which both remove the request and dismiss the loading
 * dialog.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText repeatPasswordInput;
	private SettingModel settingModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		setTitle(R.string.change_pwd);
		oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
		newPasswordInput = (EditText) findViewById(R.id.et_new_password);
		repeatPasswordInput = (EditText) findViewById(R.id.et_repeate_new_password);
		findViewById(R.id.btn_change_pwd).setOnClickListener(this);
		settingModel = new SettingModel(this);
		settingModel.setHttpListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_change_pwd:
				String oldPwd = oldPasswordInput.getText().toString();
				// Each check returns on failure and focuses the field at fault, so only the first
				// problem is reported.
				if (TextUtils.isEmpty(oldPwd)) {
					showToast("旧密码不能为空");
					oldPasswordInput.requestFocus();
					return;
				}
				String newPwd = newPasswordInput.getText().toString();
				// The length bounds are inclusive: 6 and 16 characters pass, while 5 or 17 fail.
				if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6 || newPwd.length() > 16) {
					showToast("请输入6-16位新密码");
					newPasswordInput.requestFocus();
					return;
				}
				String newPwdRepeate = repeatPasswordInput.getText().toString();
				if (TextUtils.isEmpty(newPwdRepeate) || newPwdRepeate.length() < 6 || newPwdRepeate.length() > 16) {
					showToast("请输入6-16位确认密码");
					repeatPasswordInput.requestFocus();
					return;
				}
				// Both entries have already passed the same length rule, so this only catches
				// differing text, such as "abcdef" against "abcdeg".
				if (!newPwd.equals(newPwdRepeate)) {
					showToast("两次输入的新密码不一致");
				} else {
					// The passwords go to changePwd exactly as typed, with no DimenUtil.MD5 step.
					// getLogin is called directly on getUser(), so a cached user must exist when
					// this runs.
					if (settingModel.changePwd(Cache.getInstance().getUser().getLogin(), oldPwd, newPwd))
						showLoadingDialog();
				}
				break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int status, String jsonStr) {
		super.onSuccess(type, status, jsonStr);
		settingModel.removeRequest(type);
		dismissLoadingDialog();
		if (isSuccess(status, jsonStr)) {
			Cache.getInstance().setUser(null);
			// A separate UserModel is created just to call clearLocalData, because this screen
			// otherwise talks only to SettingModel.
			new UserModel(this).clearLocalData();
			openActivity(LoginActivity.class);
			sendEvent(SystemEventType.CHANGE_PASSWORD_SUCCESS);
			finish();
		}else
			showToast(JsonUtils.parseMessageValue(jsonStr));
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
		super.onFailure(type, errorCode, msg, t);
		settingModel.removeRequest(type);
		dismissLoadingDialog();
		// Transport failures show a generic error and leave the entered passwords in place for a
		// retry.
		showToast(R.string.request_error);
	}
}
