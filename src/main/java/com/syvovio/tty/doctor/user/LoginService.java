/*
 * Bound service that runs the automatic login and reports the result to callbacks registered under
 * tags. startToLogin notifies loginStart, sends the request through UserModel, and UserModel
 * reports back to onSuccess or onFailure. An accepted response caches the user, logs into the
 * video service when the status is 1, then tries the chat login and reports success however that
 * ends; any other response goes to onFailure. onDestroy cancels a login request that is still
 * pending.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syvovio.tty.doctor.BaseService;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.video.ECLoginService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录服务（启动页、引导页绑定）
 * Logs in with the saved name and plain password, then into Easemob, and reports to every
 * registered callback. Callbacks may arrive off the UI thread.
 */
public class LoginService extends BaseService implements HttpListener {

    /**
     * Keyed by tag, so a second callback added under the same tag replaces the first.
     */
    private final Map<String, LoginCallback> callbacks = new HashMap<String, LoginCallback>();
    private UserModel userModel;
    private boolean startToLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        userModel = new UserModel(this);
        userModel.setHttpListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LoginBinder();
    }

    public synchronized void addLoginCallback(LoginCallback callback, String tag) {
        callbacks.put(tag, callback);
    }

    public synchronized void removeLoginCallback(String tag) {
        callbacks.remove(tag);
    }

    /**
     * True from startToLogin until the result has been reported.
     */
    public boolean isStartToLogin() {
        return startToLogin;
    }

    /**
     * @param password the plain saved password; it is sent MD5'd
     */
    public void startToLogin(String name, String password) {
        startToLogin = true;
        for (LoginCallback callback : getCallbacks()) {
            // Passes true because this service's logins are automatic ones.
            callback.loginStart(true);
        }
        // The last argument is a channel id read from preferences, with a fixed default when none
        // is stored.
        userModel.login(name, DimenUtil.MD5(password),
                AppInfoUtil.getVersionName(this),
                AppInfoUtil.getTermFactory(),
                AppInfoUtil.getTermType(),
                AppInfoUtil.getTermVersion(), PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "100000"));
    }

    @Override
    public void onSuccess(RequestType tag, int statusCode, String response) {
        // Runs on both success and failure, before the response is handled.
        userModel.removeRequest(tag);
        // Success needs both HTTP 200 and a response code of 0; a 200 with code 1 goes to
        // onFailure with a null error.
        if (statusCode == 200 && JsonUtils.parseCodeValue(response) == 0) {
            User user = JsonUtils.parseDataObjectValue(response, User.class);
            Cache.getInstance().setUser(user);
            // Only users with status 1 also log into the video service.
            if (user.getStatus() == 1) {
                ECLoginService.login(user.getYtxAccount());
            }
            // As in LoginActivity, an Easemob error still counts as logged in.
            EMChatManager.getInstance().login(user.getTwAccount(), user.getTwPwd(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    loginSuccess();
                }

                @Override
                public void onError(int code, String message) {
                    loginSuccess();
                }

                @Override
                public void onProgress(int progress, String status) {}
            });
        } else {
            // Going through onFailure also clears startToLogin and calls loginFail on each
            // callback.
            onFailure(tag, statusCode, response, null);
        }
    }

    @Override
    public void onFailure(RequestType tag, int statusCode, String response, Throwable error) {
        userModel.removeRequest(tag);
        startToLogin = false;
        for (LoginCallback callback : getCallbacks()) {
            callback.loginFail();
        }
    }

    private void loginSuccess() {
        startToLogin = false;
        for (LoginCallback callback : getCallbacks()) {
            callback.loginSuccess();
        }
    }

    /**
     * A copy, so a callback may remove itself while being called.
     */
    private synchronized ArrayList<LoginCallback> getCallbacks() {
        return new ArrayList<LoginCallback>(callbacks.values());
    }

    @Override
    public void onDestroy() {
        // A login still running when the last client unbinds is dropped.
        if (startToLogin) {
            // Only the request of type LOGIN is removed and cancelled.
            userModel.removeRequest(RequestType.LOGIN);
            userModel.cancel(RequestType.LOGIN);
        }
        super.onDestroy();
    }

    public final class LoginBinder extends Binder {
        public final LoginService getService() {
            return LoginService.this;
        }
    }

    /**
     * loginStart fires when startToLogin is called, then loginSuccess or loginFail when that
     * attempt ends, possibly off the UI thread.
     */
    public interface LoginCallback {
        void loginStart(boolean isAutoLogin);

        void loginSuccess();

        void loginFail();
    }
}
