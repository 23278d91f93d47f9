/*
 * A started service that performs login or logout through EcDeviceLoginManager. The static login
 * and logout helpers start it with an intent that carries an action flag (1 for login, 2 for
 * logout) and, for login, the user name; onStartCommand dispatches on that flag. Login results
 * arrive through the LoginCallback methods, which broadcast ACTION_LOGIN_EC_SUCCESS or
 * ACTION_LOGIN_EC_FAILED through the application context. Logout stops the service straight away,
 * while after a login the service keeps running.
 */
package com.syvovio.tty.doctor.video;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvovio.tty.doctor.TtyApplication;

/***
 * 登录/登出云通讯平台的服务，登录结果通过回调接收后以广播通知
 */
public class ECLoginService extends Service implements EcDeviceLoginManager.LoginCallback {

    private static final String TAG = ECLoginService.class.getSimpleName();
    private EcDeviceLoginManager loginManager;
    private Context appContext;

    /**
     * A null or empty name returns without starting the service.
     */
    public static final void login(String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        Context appContext = TtyApplication.getInstance();
        Intent intent = new Intent(appContext, ECLoginService.class);
        intent.putExtra("com.syvovio.ec.user_name", username);
        intent.putExtra("com.syvovio.ec.login.or.logout", 1);
        appContext.startService(intent);
    }

    public static final void logout() {
        Context appContext = TtyApplication.getInstance();
        Intent intent = new Intent(appContext, ECLoginService.class);
        intent.putExtra("com.syvovio.ec.login.or.logout", 2);
        appContext.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is set here, before any onStartCommand, so the login callbacks can broadcast
        // through it.
        appContext = getApplication();
        loginManager = EcDeviceLoginManager.getInstance(appContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int loginFlag = intent
                .getIntExtra("com.syvovio.ec.login.or.logout", -1);
        String username = intent
                .getStringExtra("com.syvovio.ec.user_name");
        // An intent without the flag reads -1 and is ignored, and so is flag 1 with an empty user
        // name.
        if (intent != null && loginFlag != -1) {
            if (loginFlag == 1
                    && !TextUtils.isEmpty(username)) {
                // 登录
                loginManager.login(username, this);
            } else if (loginFlag == 2) {
                // 登出
                loginManager.logout();
                stopSelf();
            }
        }
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service to redeliver a pending login.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void ecLoginSuccess(String returnStr) {
        // The broadcast carries no extras, so receivers learn only the outcome.
        Intent it = new Intent("ACTION_LOGIN_EC_SUCCESS");
        appContext.sendBroadcast(it);
    }

    @Override
    public void ecLoginFailed() {
        Intent it = new Intent("ACTION_LOGIN_EC_FAILED");
        appContext.sendBroadcast(it);
    }
}
