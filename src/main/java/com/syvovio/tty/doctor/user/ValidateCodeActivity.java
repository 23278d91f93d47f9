/*
 * Screen where the user enters the verification code for a phone number. It reads the phone and
 * the validate type from its intent, shows the phone masked, and starts a resend countdown on
 * countdownHandler. The next button sends the code through userModel.inputCode. An accepted code
 * opens InputPasswordActivity for type 3 or ResetPasswordActivity for type 4, passing on the phone
 * and the code. Tapping the timer requests a new code once the countdown is at zero. Every reply
 * clears its request type in userModel.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;

public class ValidateCodeActivity extends UserBaseActivity {

    private EditText codeEditText;
    private Button nextButton;
    private TextView sendingPhoneView;

    private String phoneNumber;
    private String validateType;

    /**
     * 重新获取验证码的倒计时
     */
    int countdownSeconds = 60;

    /**
     * Built with this activity; onDestroy empties its queue and drops the reference.
     */
    private Handler countdownHandler = new CountdownHandler(this);

    /**
     * Shows the countdown text and also acts as the resend button; it is package-private like
     * countdownSeconds.
     */
    TextView resendTimerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_validate_code);
        setTitle(R.string.input_identify_code_title);
        phoneNumber = getIntent().getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        validateType = getIntent().getStringExtra("INTENT_VALIDATE_TYPE");
        codeEditText = (EditText) findViewById(R.id.et_identify_code);
        nextButton = (Button) findViewById(R.id.validate_next_step);
        nextButton.setOnClickListener(this);
        resendTimerView = (TextView) findViewById(R.id.tv_resend_timer);
        resendTimerView.setOnClickListener(this);
        resendTimerView.setText(String.format(getString(R.string.tv_s_resend), countdownSeconds));
        sendingPhoneView = (TextView)findViewById(R.id.sending_code_phone);
        String phone = "";
        // Only an 11-character number is masked, keeping its first three and last three
        // characters: 12345678901 becomes 123*****901. Any other value shows an empty string.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            phone = phoneNumber.substring(0,3)+"*****"+phoneNumber.substring(8);
        }
        sendingPhoneView.setText(String.format(getString(R.string.tv_already_send_identifying_code),phone));
        initTitleBar();
        // Makes this activity receive userModel's replies, so onSuccess and onFailure below handle
        // every request it sends.
        userModel.setHttpListener(this);
    }

    /**
     * Posts message 0 to countdownHandler after 1000 ms; it is called at start-up and after each
     * resend.
     */
    final void initTitleBar() {
        countdownHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending messages stops further countdown steps once the activity is
        // destroyed; the handler is then set to null.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.validate_next_step:
                String codeStr = codeEditText.getText().toString();
                boolean need = true;
                // An empty code only shows a toast; no loading dialog or request is started.
                if (TextUtils.isEmpty(codeStr)) {
                    need = false;
                    showToastRes(ValidateCodeActivity.this, R.string.veri_code_cannot_blank);
                }
                if (need) {
                    showLoadingDialog();
                    userModel.inputCode(phoneNumber, validateType, codeStr);
                }
                break;
            case R.id.tv_resend_timer:
                // Taps while countdownSeconds is above zero do nothing. At zero the label goes
                // back to 60, a new code is requested, and the countdown restarts.
                if (countdownSeconds == 0) {
                    countdownSeconds = 60;
                    resendTimerView.setText(String.format(
                            getString(R.string.tv_s_resend), countdownSeconds));
                    userModel.getValidateCode(phoneNumber, validateType);
                    initTitleBar();
                }
                break;
        }
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String response) {
        super.onSuccess(requestType, statusCode, response);
        dismissLoadingDialog();
        // Clears the type that userModel recorded with addRequest when it sent this request.
        userModel.removeRequest(requestType);
        JSONObject json = JSON.parseObject(response);
        String message = json.getString("message");
        // A code of 0 means success; any other code shows the server's message.
        int code = json.getIntValue("code");
        if (requestType == RequestType.CHECK_VALIDATE_CODE) {
            if(code == 0) {
                Intent intent = new Intent();
                //注册
                if ("3".equals(validateType)) {
                    intent.setClass(ValidateCodeActivity.this, InputPasswordActivity.class);
                } else if ("4".equals(validateType)){  //重置密码
                    intent.setClass(ValidateCodeActivity.this, ResetPasswordActivity.class);
                }
                // The phone and the code, read again from the field, are passed on to the next
                // screen.
                intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phoneNumber);
                intent.putExtra("INTENT_VALIDATE_CODE", codeEditText.getText().toString());
                startActivity(intent);
            } else {
                showToast(message);
            }
        } else if (requestType == RequestType.GET_VALIDATE_TYPE) {
            if (code == 0) {
                showToastRes(ValidateCodeActivity.this, R.string.get_identify_code_success);
            } else {
                showToast(message);
            }
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String errorResponse, Throwable throwable) {
        super.onFailure(requestType, statusCode, errorResponse, throwable);
        dismissLoadingDialog();
        // Clears the request type here too, then shows a generic request-error toast.
        userModel.removeRequest(requestType);
        showToast(R.string.request_error);
    }
}
