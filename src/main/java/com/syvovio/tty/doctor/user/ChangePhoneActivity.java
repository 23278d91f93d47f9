/*
 * Second step of changing the login phone. It receives the password confirmed in CheckPwdActivity,
 * takes a new number, and asks UserModel for a validation code with type "5". When the reply
 * succeeds, it hands the password and number to ChangePhoneCodeActivity. The screen stays open
 * behind the next one and finishes when CHANGE_PHONE_NUMBER_SUCCESS arrives. UserModel reports
 * back through onSuccess and onFailure, which both dismiss the loading dialog and remove the
 * finished request.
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
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;

/**
 * 输入手机号
 *
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;  //电话输入框

    private UserModel userModel;

    private String password;

    /**
     * Passes the password as the KEY_PASSWORD extra; onCreate closes the screen at once if that
     * extra is missing or empty.
     */
    public static void openIt(Context context, String password) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        intent.putExtra("KEY_PASSWORD", password);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTitle(R.string.hint_input_phone_number);
        password = getIntent().getStringExtra("KEY_PASSWORD");
        // Without a password the later step cannot be started, so the screen reports a parameter
        // error and finishes before any views or the model are set up.
        if (TextUtils.isEmpty(password)) {
            showToast("参数错误");
            finish();
        } else {
            phoneInput = (EditText) findViewById(R.id.et_phone);
            findViewById(R.id.btn_get_code).setOnClickListener(this);
            userModel = new UserModel(this);
            userModel.setHttpListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phoneNumber = phoneInput.getText().toString();
                // Only emptiness and length are checked here: "1380013800" (10 characters) is
                // rejected, while any 11-character text passes this test.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    showToast(R.string.please_input_correct_phone_number);
                    phoneInput.requestFocus();
                } else {
                    // The loading dialog appears only when getValidateCode returns true; a false
                    // return leaves the screen as it was, with no message.
                    if (userModel.getValidateCode(phoneNumber, "5"))
                        showLoadingDialog();
                }
                break;

        }
    }

    @Override
    public void onEvent(SystemEventType type) {
        super.onEvent(type);
        switch (type) {
            // Posted by ChangePhoneCodeActivity after the number change succeeds, so this
            // intermediate screen closes along with the rest of the flow.
            case CHANGE_PHONE_NUMBER_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(RequestType type, int status, String jsonStr) {
        super.onSuccess(type, status, jsonStr);
        dismissLoadingDialog();
        userModel.removeRequest(type);
        if (isSuccess(status, jsonStr)) {
            // The number is read from the input again rather than saved at click time, so the
            // field's current text is what gets forwarded.
            ChangePhoneCodeActivity.openIt(this, password, phoneInput.getText().toString());
        } else {
            showToast(JsonUtils.parseMessageValue(jsonStr));
        }
    }

    @Override
    public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
        super.onFailure(type, errorCode, msg, t);
        // Transport failures get a generic message; the server's own message is shown only from
        // onSuccess, when isSuccess rejects the reply.
        dismissLoadingDialog();
        userModel.removeRequest(type);
        showToast(R.string.request_error);
    }
}
