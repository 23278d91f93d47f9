/*
 * Abstract Service base that records the runtime subclass's simple name in onCreate and offers
 * short-toast helpers; onDestroy and onStartCommand only delegate to Service.
 */
package com.syvovio.tty.doctor;

import android.app.Service;
import android.content.Intent;
import android.widget.Toast;

public abstract class BaseService extends Service {

    protected String className;

    protected Toast toast;

    @Override
    public void onCreate() {
        super.onCreate();
        // getClass() gives the concrete subclass, so the field holds that subclass's name and
        // stays null until onCreate has run.
        className = this.getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    protected final void showToast(CharSequence msg) {
        // Cancelling the previous toast first makes a new call replace the message on screen
        // instead of queuing behind it.
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected final void showToastRes(int msgRes) {
        CharSequence msg = getString(msgRes);
        showToast(msg);
    }
}
