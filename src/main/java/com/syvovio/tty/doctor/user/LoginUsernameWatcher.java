/*
 * Clears LoginActivity.passwordInput as soon as the username field becomes empty, so no password
 * is left beside a blank name. Only onTextChanged does any work.
 */
package com.syvovio.tty.doctor.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class LoginUsernameWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginUsernameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.passwordInput.setText("");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void afterTextChanged(Editable s) {
    }

}
