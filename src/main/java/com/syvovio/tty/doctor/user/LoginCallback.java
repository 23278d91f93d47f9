/*
 * Handles the chat SDK login result for LoginActivity. On success it closes the loading dialog and
 * then calls onLoginEaseSuccess. Progress reports are ignored.
 */
package com.syvovio.tty.doctor.user;

import com.easemob.EMCallBack;

final class LoginCallback implements EMCallBack {
    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        activity.dismissLoadingDialog();
        activity.onLoginEaseSuccess();
    }

    @Override
    public final void onProgress(int progress, String status) {}

    @Override
    public final void onError(int code, String message) {
        activity.dismissLoadingDialog();
        activity.onLoginEaseSuccess();
    }
}
