/*
 * Account security screen that shows the cached login. It opens CheckPwdActivity for the
 * change-phone row and ChangePwdActivity for the change-password row, and closes itself when
 * CHANGE_PASSWORD_SUCCESS arrives.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;

public class SafetyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety);
        setTitle(R.string.title_safety);

        TextView phoneNumber = (TextView) findViewById(R.id.phone_number);
        // The cached login is read once in onCreate and is not refreshed if it changes while this
        // screen is open.
        phoneNumber.setText(Cache.getInstance().getLogin());

        findViewById(R.id.change_phone).setOnClickListener(this);
        findViewById(R.id.change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_phone:
                // The change-phone row opens CheckPwdActivity, not a phone-entry screen directly.
                openActivity(CheckPwdActivity.class);
                break;
            case R.id.change_pwd:
                openActivity(ChangePwdActivity.class);
                break;
        }
    }

    @Override
    public void onEvent(BaseActivity.SystemEventType type) {
        // The base handler runs first; every event type other than CHANGE_PASSWORD_SUCCESS is
        // ignored here.
        super.onEvent(type);
        switch (type) {
            case CHANGE_PASSWORD_SUCCESS://密码修改成功
                finish();
                break;
        }
    }
}
