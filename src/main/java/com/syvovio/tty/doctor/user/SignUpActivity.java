/*
 * Starts phone registration. onClick checks that the typed number is non-empty and passes
 * AppInfoUtil.isPhoneNo, then asks the user model for a verification code of type 3. A successful
 * reply opens ValidateCodeActivity with the same phone and type; otherwise the server's message or
 * a generic error toast is shown.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

/**
 * 描述：注册界面
 */
public class SignUpActivity extends UserBaseActivity {
    private EditText phoneEditText;
    private Button sendCodeButton;

    /**
     * Holds the number read at the last tap, so onSuccess forwards exactly what was submitted even
     * if the field was edited after that.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sign_up);

        setTitle(R.string.user_register_title);

        phoneEditText = (EditText) findViewById(R.id.edv_sign_up_phone);
        sendCodeButton = (Button) findViewById(R.id.btn_send_verification_code);
        sendCodeButton.setOnClickListener(this);
        userModel.setHttpListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_send_verification_code:
                phone = phoneEditText.getText().toString();
                // An empty number and an invalid number each show their own toast and stop the
                // request; only a number that passes both checks is sent.
                boolean ret = true;
                if(TextUtils.isEmpty(phone)){
                    showToastRes(this, R.string.phone_number_cannot_blank);
                    ret = false;
                }else if(!AppInfoUtil.isPhoneNo(phone)){//手机号不合法
                    showToastRes(this, R.string.input_validate_number);
                    ret = false;
                }
                if(ret){
                    showLoadingDialog();
                    userModel.getValidateCode(phone, "3");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(com.syvovio.tty.doctor.net.RequestType type, int statusCode, String responseBody) {
        super.onSuccess(type, statusCode, responseBody);
        dismissLoadingDialog();
        userModel.removeRequest(type);
        // The reply type is not checked because the code request is the only request this screen
        // issues.
        if (isSuccess(statusCode, responseBody)) {
            Intent intent = new Intent(SignUpActivity.this,
                    ValidateCodeActivity.class);
            intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phone);
            intent.putExtra("INTENT_VALIDATE_TYPE", "3");
            startActivity(intent);
        } else {
            showToast(JsonUtils.parseMessageValue(responseBody));
        }
    }

    @Override
    public void onFailure(com.syvovio.tty.doctor.net.RequestType type, int statusCode, String responseBody, Throwable error) {
        super.onFailure(type, statusCode, responseBody, error);
        dismissLoadingDialog();
        showToast(R.string.request_error);
        userModel.removeRequest(type);
    }
}
