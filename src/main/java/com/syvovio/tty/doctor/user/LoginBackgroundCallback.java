/*
 * Handles the chat SDK login result for LoginBackgroudService. On success it notifies
 * statusCallback when one is set and then stops the service. Progress reports are ignored.
 */
package com.syvovio.tty.doctor.user;

import com.easemob.EMCallBack;

final class LoginBackgroundCallback implements EMCallBack {

    final LoginBackgroudService service;

    LoginBackgroundCallback(LoginBackgroudService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess() {
        // statusCallback may be null, so it is checked before each call.
        if (null != service.statusCallback) {
            service.statusCallback.onLoginSuccess();
        }
        service.stopSelf();
    }

    @Override
    public final void onProgress(int progress, String status) {}

    @Override
    public final void onError(int code, String message) {
        if (null != service.statusCallback) {
            service.statusCallback.onLoginSuccess();
        }
        service.stopSelf();
    }
}
