/*
 * Shown after registration. It keeps the phone number, user id (-1 if absent) and password from
 * its intent. "Complete info" forwards all three to CompleteUserInfoActivity and finishes this
 * screen; "not now" opens MainActivity without extras.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends UserBaseActivity {

    private TextView notNowText;
    private Button completeInfoButton;
    private String phoneNumber;
    private int userId;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_success);
        setTitle(R.string.register_success);

        notNowText = (TextView) findViewById(R.id.tv_data_notnow);
        completeInfoButton = (Button) findViewById(R.id.btn_complete_person_info);
        completeInfoButton.setOnClickListener(this);
        notNowText.setOnClickListener(this);

        Intent getIntent = getIntent();
        phoneNumber = getIntent.getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        // Defaults to -1 when the extra is missing and is forwarded unchanged.
        userId = getIntent.getIntExtra("INTENT_USER_ID", -1);
        password = getIntent.getStringExtra("INTENT_USER_PASSWORD");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_complete_person_info:
                Intent completeInfoIntent = new Intent(this, CompleteUserInfoActivity.class);
                completeInfoIntent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phoneNumber);
                completeInfoIntent.putExtra("INTENT_USER_ID", userId);
                completeInfoIntent.putExtra("INTENT_USER_PASSWORD", password);
                startActivity(completeInfoIntent);
                // Only this path finishes the screen; the not-now path leaves it on the back
                // stack.
                finish();
                break;
            case R.id.tv_data_notnow:
                // No extras are passed.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }
}
