/*
 * Keeps the two login checkboxes consistent, so that auto login is never on while remember
 * password is off.
 */
package com.syvovio.tty.doctor.user;

import android.widget.CompoundButton;

import com.syvovio.tty.doctor.R;

final class LoginCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    LoginCheckBoxListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.remember_password:
                // Unchecking remember password also unchecks auto login, so auto login is not left
                // on without a remembered password.
                if (!isChecked) {
                    if (activity.autoLoginCheckBox.isChecked()) {
                        activity.autoLoginCheckBox.setChecked(false);
                    }
                }
                break;
            case R.id.automatic_login:
                // Checking auto login turns remember password on. In both cases the guard calls
                // setChecked only when the other box's state actually differs.
                if (isChecked) {
                    if (!activity.rememberPasswordCheckBox.isChecked()) {
                        activity.rememberPasswordCheckBox.setChecked(true);
                    }
                }
                break;
        }
    }
}
