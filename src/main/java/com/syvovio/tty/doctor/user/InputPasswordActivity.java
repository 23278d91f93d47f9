/*
 * Collects a new password and its confirmation, checks them on the device, and then sends a
 * registration request through the shared userModel. This activity is the model's HTTP listener,
 * so the server's answer comes back to onSuccess or onFailure here. The phone number is not read
 * at creation. It is taken from the launching intent's "INTENT_PHONE_GET_IDENTIFY_CODE" extra at
 * submit time and kept in a field so onSuccess can forward it. A successful
 * INPUT_PASSWORD_REGISTER answer starts LoginBackgroudService with the phone number and typed
 * password. It also opens RegisterSuccessActivity with those values plus the returned user id.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DimenUtil;

/**
 * 输入密码
 */
public class InputPasswordActivity extends UserBaseActivity {

    private CheckBox passwordVisibleCheckBox;
    private CheckBox confirmPasswordVisibleCheckBox;
    private TextView agreementText;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    EditText passwordInput;
    EditText confirmPasswordInput;
    private String phoneNumber;
    private int userId;
    /**
     * One listener instance, built with this activity, is attached to both visibility check boxes
     * in onCreate.
     */
    private CompoundButton.OnCheckedChangeListener visibilityListener = new InputPasswordVisibilityListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_input_password);
        setTitle(R.string.input_password_title);

        passwordInput = (EditText) findViewById(R.id.et_input_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_input_sure_password);
        agreeCheckBox = (CheckBox) findViewById(R.id.check_user_book);
        passwordVisibleCheckBox = (CheckBox) findViewById(R.id.is_input_password_visible);
        confirmPasswordVisibleCheckBox = (CheckBox) findViewById(R.id.is_sure_password_visible);

        passwordVisibleCheckBox.setOnCheckedChangeListener(visibilityListener);
        confirmPasswordVisibleCheckBox.setOnCheckedChangeListener(visibilityListener);

        agreementText = (TextView) findViewById(R.id.tv_user_book);
        // setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG rather than adding
        // to it, so the agreement text is drawn underlined.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.setOnClickListener(this);

        registerButton = (Button) findViewById(R.id.re_register_to_net);
        registerButton.setOnClickListener(this);

        // Must be set before any request is sent, so the register answer reaches
        // onSuccess/onFailure below.
        userModel.setHttpListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_user_book:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.re_register_to_net:
                // Becomes true only when every check passes. Each failing check shows one toast
                // and skips the rest, so the user sees only the first problem found.
                boolean validate = false;

                String password = passwordInput.getText().toString();
                String sPassword = confirmPasswordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToastRes(this, R.string.input_password_cannot_blank);
                } else {
                    int length = password.length();
                    // Bounds are inclusive: a 5-character password shows hint_input_password,
                    // while 6 and 16 characters pass and 17 fails.
                    if (length >= 6 && length <= 16) {
                        if (TextUtils.isEmpty(sPassword)) {
                            showToastRes(this, R.string.confirm_password_cannot_blank);
                        } else {
                            int ssLenght = sPassword.length();
                            // The confirmation gets the same 6–16 check before equality is
                            // compared. A 4-character confirmation therefore shows
                            // hint_input_sure_password, not the mismatch message.
                            if (ssLenght >= 6 && ssLenght <= 16) {
                                if (!password.equals(sPassword)) {
                                    showToastRes(this, R.string.input_same_password);
                                } else {
                                    // The agreement box is checked last, only after both passwords
                                    // are valid and equal.
                                    if (!agreeCheckBox.isChecked()) {
                                        showToastRes(this, R.string.check_user_manual_first);
                                    } else {
                                        validate = true;
                                    }
                                }
                            } else {
                                showToastRes(this, R.string.hint_input_sure_password);
                            }
                        }
                    } else {
                        showToastRes(this, R.string.hint_input_password);
                    }
                }

                if (validate) {
                    Intent getIntent = getIntent();
                    // Stored in the field so onSuccess can pass it on. If the extra is absent it
                    // is null and is still sent to register.
                    phoneNumber = getIntent.getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
                    // Re-read from the inputs; these equal password and sPassword checked above,
                    // so both values passed through DimenUtil.MD5 are the same.
                    String password1 = passwordInput.getText().toString();
                    String sPassword1 = confirmPasswordInput.getText().toString();

                    // The dialog stays up until onSuccess or onFailure dismisses it.
                    showLoadingDialog();
                    userModel.register(phoneNumber, DimenUtil.MD5(password1), DimenUtil.MD5(sPassword1));
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(RequestType tag, int statusCode, String response) {
        super.onSuccess(tag, statusCode, response);
        // Dismissal and request removal happen for every tag, before the response is judged.
        dismissLoadingDialog();
        userModel.removeRequest(tag);

        // The typed text, not the DimenUtil.MD5 result, is what goes into the service and
        // next-screen extras below.
        String password = passwordInput.getText().toString();
        // When isSuccess is false, the message extracted by parseMessage is shown and no screen
        // changes.
        if (isSuccess(statusCode, response)) {
            switch (tag) {
                case INPUT_PASSWORD_REGISTER:
                    showToastRes(this, R.string.register_success);
                    JSONObject json = JSON.parseObject(response);
                    // The new user's id comes from data.id in the body; fastjson's getIntValue
                    // gives 0 when "id" is absent.
                    userId = json.getJSONObject("data").getIntValue("id");

                    // The background service logs in with the same phone number and password while
                    // the success screen is showing.
                    Intent intent = new Intent(this, LoginBackgroudService.class);
                    intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phoneNumber);
                    intent.putExtra("INTENT_USER_PASSWORD", password);
                    startService(intent);

                    // The same three values travel on so the next screen can forward them to
                    // profile completion.
                    Intent intent3 = new Intent(this, RegisterSuccessActivity.class);
                    intent3.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phoneNumber);
                    intent3.putExtra("INTENT_USER_ID", userId);
                    intent3.putExtra("INTENT_USER_PASSWORD", password);
                    startActivity(intent3);
                    break;
                default:
                    break;
            }
        } else {
            showToast(parseMessage(response));
        }
    }

    @Override
    public void onFailure(RequestType tag, int statusCode, String response, Throwable error) {
        super.onFailure(tag, statusCode, response, error);
        dismissLoadingDialog();
        userModel.removeRequest(tag);
        switch (tag) {
            case INPUT_PASSWORD_REGISTER:
                // Only the register tag gets a toast; the dialog and request bookkeeping above
                // apply to any tag.
                showToast(R.string.register_exception);
                break;
            default:
                break;
        }
    }
}
