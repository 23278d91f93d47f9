/*
 * Sets a new password after code verification. The phone number and validation code come from the
 * launching intent, and the new password and its confirmation are checked on the device. A reset
 * request with DimenUtil.MD5 of the password is then sent through userModel. Responses act only
 * when the tag is RESET_PASSWORD. A body code of 0 shows success, opens LoginActivity and
 * finishes; any other code shows the server's message.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DimenUtil;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends UserBaseActivity {

    private CheckBox passwordVisibleCheckBox;
    private CheckBox confirmPasswordVisibleCheckBox;
    private Button resetButton;
    EditText passwordInput;
    EditText confirmPasswordInput;
    private String phoneNumber;
    private String validateCode;

    /**
     * Attached to both visibility check boxes in onCreate.
     */
    private CompoundButton.OnCheckedChangeListener visibilityListener = new ResetPasswordVisibilityListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_reset_password);
        setTitle(R.string.reset_password_title);

        passwordInput = (EditText) findViewById(R.id.et_reset_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_reset_sure_password);
        resetButton = (Button) findViewById(R.id.re_reset_password);

        passwordVisibleCheckBox = (CheckBox) findViewById(R.id.is_et_reset_password_visible);
        confirmPasswordVisibleCheckBox = (CheckBox) findViewById(R.id.is_et_reset_sure_password_visible);
        resetButton.setOnClickListener(this);

        passwordVisibleCheckBox.setOnCheckedChangeListener(visibilityListener);
        confirmPasswordVisibleCheckBox.setOnCheckedChangeListener(visibilityListener);

        // Read once here and used at click time; either is null if its extra is missing.
        Intent getIntent = getIntent();
        phoneNumber = getIntent.getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        validateCode = getIntent.getStringExtra("INTENT_VALIDATE_CODE");
        userModel.setHttpListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.re_reset_password:
                // Checks run in order: empty, length, empty confirmation, confirmation length,
                // equality. For example "abc123" and "abc124" pass the length checks and fail
                // equality with input_same_password. There is no agreement box here.
                boolean validate = false;

                String password = passwordInput.getText().toString();
                String sPassword = confirmPasswordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToastRes(this, R.string.input_password);
                } else {
                    int length = password.length();
                    if (length < 6 || length > 16) {
                        showToastRes(this, R.string.hint_input_password);
                    } else {
                        if (TextUtils.isEmpty(sPassword)) {
                            showToastRes(this, R.string.confirm_password_cannot_blank);
                        } else {
                            int ssLenght = sPassword.length();
                            if (ssLenght < 6 || ssLenght > 16) {
                                showToastRes(this, R.string.hint_input_sure_password);
                            } else {
                                if (!password.equals(sPassword)) {
                                    showToastRes(this, R.string.input_same_password);
                                } else {
                                    validate = true;
                                }
                            }
                        }
                    }
                }
                if (validate) {
                    String password1 = passwordInput.getText().toString();
                    // Only the first password is sent, as the confirmation is already known to
                    // equal it.
                    userModel.resetPassword(phoneNumber, validateCode, DimenUtil.MD5(password1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(RequestType tag, int statusCode, String response) {
        super.onSuccess(tag, statusCode, response);
        // Answers for other tags only go through the base handler.
        if (tag == RequestType.RESET_PASSWORD) {
            dismissLoadingDialog();
            userModel.removeRequest(tag);

            JSONObject json = JSON.parseObject(response);
            String msg = json.getString("message");
            // The code is taken from the body whatever the HTTP status. getIntValue gives 0 when
            // "code" is absent, which this check counts as success.
            int code = json.getIntValue("code");
            if (code == 0) {
                showToastRes(this, R.string.reset_password_success);
                // Opens a new login screen and closes this one.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void onFailure(RequestType tag, int statusCode, String response, Throwable error) {
        super.onFailure(tag, statusCode, response, error);
        if (tag == RequestType.RESET_PASSWORD) {
            dismissLoadingDialog();
            userModel.removeRequest(tag);
            // Only a failed RESET_PASSWORD request gets this toast.
            showToastRes(this, R.string.reset_password_failed);
        }
    }
}
