/*
 * Logs in without any screen. Each start command reads a phone number and plain password from the
 * intent and sends a login request through the service's own UserModel, with the service as its
 * HTTP listener. A success caches the user and starts the EMChatManager login with
 * LoginBackgroundCallback. A rejected or failed request shows a toast, notifies the optional
 * status callback and stops the service. Bound clients reach the instance through LoginBinder,
 * where they may set a LoginStatusCallback or call quit.
 */
package com.syvovio.tty.doctor.user;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMChatManager;

/**
 * 后台登陆
 * 监视登陆状态，该服务可随意退出
 * 不可访问Activity，只可通过回调给Activity Loading dialog
 */
public class LoginBackgroudService extends Service implements HttpListener {

    LoginStatusCallback statusCallback;
    private boolean loggingIn;
    private UserModel userModel;
    private String password;
    private String phoneNumber;

    @Override
    public void onCreate() {
        super.onCreate();
        userModel = new UserModel(this);
        userModel.setHttpListener(this);
    }

    public void setStatusCallback(LoginStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start while a login is pending drops and cancels the earlier LOGIN request, so
        // only the latest credentials produce an answer.
        if (loggingIn) {
            userModel.removeRequest(RequestType.LOGIN);
            userModel.cancel(RequestType.LOGIN);
        }

        // A null intent stops only this start id, and START_NOT_STICKY asks the system not to
        // restart the service for it.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        phoneNumber = intent.getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        password = intent.getStringExtra("INTENT_USER_PASSWORD");

        userModel.login(phoneNumber, DimenUtil.MD5(password),
                AppInfoUtil.getVersionName(this),
                AppInfoUtil.getTermFactory(),
                AppInfoUtil.getTermType(),
                AppInfoUtil.getTermVersion(), PreferenceUtils.getString("sharedpreferences_channel_id_doctor", "100000"));


        // Set after the request is sent; it is cleared only in onDestroy.
        loggingIn = true;
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean isLogining() {
        return loggingIn;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LoginBinder();
    }

    @Override
    public void onSuccess(RequestType tag, int statusCode, String response) {
        userModel.removeRequest(tag);
        // Success needs both HTTP 200 and code 0 in the body. For example, 200 with code 1 goes to
        // onFailure.
        boolean isSuccess = statusCode == 200 && JsonUtils.parseCodeValue(response) == 0;
        if (isSuccess) {
            User user = JsonUtils.fromJson(response, "data", User.class);
            Cache.getInstance().setUser(user);

            EMChatManager.getInstance().login(user.getTwAccount(), user.getTwPwd(), new LoginBackgroundCallback(this));
        } else {
            // Rejected answers share the failure path, called with a null tag and null error.
            onFailure(null, statusCode, response, null);
        }
    }

    @Override
    public void onFailure(RequestType tag, int statusCode, String response, Throwable error) {
        userModel.removeRequest(tag);
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        if (statusCallback != null) {
            statusCallback.onLoginFailure();
        }
        // stopSelf() without a start id stops the service even if newer starts were delivered.
        stopSelf();
    }

    public void quit() {
        userModel.removeRequest(RequestType.LOGIN);
        userModel.cancel(RequestType.LOGIN);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset here so isLogining reports false after the service is destroyed.
        loggingIn = false;
    }

    public final class LoginBinder extends Binder {
        public final LoginBackgroudService getService() {
            return LoginBackgroudService.this;
        }
    }

    public interface LoginStatusCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }
}
