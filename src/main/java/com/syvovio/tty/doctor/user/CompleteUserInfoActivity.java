/*
 * Collects real name, ID card number, gender and a verification phone, then saves them through two
 * chained requests. It first logs in with the phone and password passed in the intent; only when
 * the LOGIN reply succeeds does it call savePersonalInfo. A successful SAVE_INFO starts
 * LoginBackgroudService with the same phone and password, opens MainActivity and finishes. The
 * loading dialog stays up across both requests and is dismissed on SAVE_INFO, on any rejected
 * reply, or on failure.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.util.DimenUtil;

public class CompleteUserInfoActivity extends UserBaseActivity {

	private String phone;// 上个页面获取到的电话号码

	private String password;// 密码

	/**
	 * Set to -1 when INTENT_USER_ID is absent; the value is passed unchanged to savePersonalInfo.
	 */
	private int userId;

	/**
	 * Package-private, so the listener built with this activity in onCreate can reach it; it stays
	 * 1 if nothing changes it.
	 */
	int gender = 1;// 性别（默认为1）

	// 真实姓名
	private EditText realNameInput;

	// 身份证号
	private EditText idCardInput;

	// 用户性别
	private RadioGroup genderGroup;

	// 验证手机（默认为上个页面获取到的电话号码，可修改）
	private EditText validatePhoneInput;

	// 保存按钮
	private Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_complete_info);
		setTitle(R.string.personal_info);

		realNameInput = (EditText) findViewById(R.id.et_real_name);
		idCardInput = (EditText) findViewById(R.id.et_true_id_card);
		genderGroup = (RadioGroup) findViewById(R.id.user_gender);
		validatePhoneInput = (EditText) findViewById(R.id.et_validate_phone);
		saveButton = (Button) findViewById(R.id.btn_save_person_info);
		saveButton.setOnClickListener(this);
		genderGroup.setOnCheckedChangeListener(new CompleteUserInfoGenderListener(this));
		phone = getIntent().getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
		userId = getIntent().getIntExtra("INTENT_USER_ID", -1);
		password = getIntent().getStringExtra("INTENT_USER_PASSWORD");

		// userModel comes from UserBaseActivity; routing its callbacks here is what drives the
		// LOGIN-then-SAVE_INFO chain.
		userModel.setHttpListener(this);// 设置事件监听

		// Prefills the verification phone with the registration number; editing this field changes
		// what is saved, but login always uses the intent's phone.
		validatePhoneInput.setText(phone);
	}

	@Override
	public void onClick(View v) {
		boolean isPass = false;
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_save_person_info:
				String realName = realNameInput.getText().toString();
				String idCard = idCardInput.getText().toString();
				String validatePhone = validatePhoneInput.getText().toString();

				// The checks run in order and stop at the first failure, each with its own
				// message; isPass becomes true only when all three pass.
				if (TextUtils.isEmpty(realName)) {
					showToastRes(this, R.string.real_name_cannot_blank);
				} else if (!AppInfoUtil.idCardCheck(idCard)) {
					showToastRes(this, R.string.str_true_id_card);
				} else if (!AppInfoUtil.isPhoneNo(validatePhone)) {
					showToastRes(this, R.string.input_validate_number);
				} else {
					isPass = true;
				}

				// 验证通过
				if (isPass) {
					// Logs in first, because savePersonalInfo is issued only from the LOGIN
					// success branch. The channel id falls back to "100000" when no preference is
					// stored. The dialog is shown only if login returns true.
					boolean result = userModel.login(phone, DimenUtil.MD5(password), AppInfoUtil.getVersionName(this),
							AppInfoUtil.getTermFactory(), AppInfoUtil.getTermType(),
							AppInfoUtil.getTermVersion(), PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "100000"));

					if (result) {
						this.showLoadingDialog();
					}

				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int status, String jsonStr) {
		super.onSuccess(type, status, jsonStr);
		userModel.removeRequest(type);
		// A rejected reply to either request ends the chain with the same save-error message.
		if (isSuccess(status, jsonStr)) {
			switch (type) {
				case SAVE_INFO:
					dismissLoadingDialog();
					Intent intent = new Intent(this, LoginBackgroudService.class);
					intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phone);
					intent.putExtra("INTENT_USER_PASSWORD", password);
					startService(intent);
					startActivity(new Intent(this, MainActivity.class));
					finish();
					break;
				// The form is read again here, so edits made while login was pending are what get
				// saved; the three trailing empty strings are passed as they are.
				case LOGIN:
					String realName = realNameInput.getText().toString();
					String idCard = idCardInput.getText().toString();
					String validatePhone = validatePhoneInput.getText().toString();
					userModel.savePersonalInfo(userId, realName, idCard, gender,
							validatePhone, "", "", "");
					break;
				default:
					break;
			}
		} else {
			dismissLoadingDialog();
			showToast(R.string.save_info_error);
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
		super.onFailure(type, errorCode, msg, t);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		showToast(R.string.save_info_error);
	}
}
