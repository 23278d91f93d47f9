package com.syvovio.tty.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.VersionBean;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.ApkDownloadTask;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

/**
 * Asks the server for the latest apk. When there is one, it offers it in a dialog whose confirm
 * button starts ApkDownloadTask; with "auto upgrade on Wi-Fi" on and Wi-Fi connected the download
 * starts at once.
 */
public class UpdateApkUtils implements HttpListener {

    final Activity context;
    /** The check the main screen makes on each start says nothing unless there is an update. */
    private final boolean quiet;
    HealthAlertDialog dialog;
    private UserModel userModel;

    public UpdateApkUtils(Activity context) {
        this.context = context;
        quiet = context instanceof MainActivity;
        userModel = new UserModel(context);
        userModel.setHttpListener(this);
    }

    /**
     * Does nothing while an earlier check is still running.
     */
    public void checkApkVersion() {
        userModel.getVersionInfo();
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseString) {
        userModel.removeRequest(requestType);
        if (statusCode != 200 || JsonUtils.parseCodeValue(responseString) != 0) {
            tell(R.string.str_update_getinfo_fail);
            return;
        }
        // No data or no url means the installed version is the latest.
        VersionBean versionBean = JsonUtils.parseDataObjectValue(responseString, VersionBean.class);
        if (versionBean == null || TextUtils.isEmpty(versionBean.getUrl())) {
            tell(R.string.str_no_update);
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        if (PreferenceUtils.getBoolean("KEY_WIFI_STATE_AUTO_UPGRADE", false) && isWifiConnected()) {
            new ApkDownloadTask(context, versionBean).execute();
            return;
        }
        HealthAlertDialog.Builder builder = new HealthAlertDialog.Builder(context)
                .setTitle(R.string.str_update_title)
                .setMessage(R.string.str_update_message_tip)
                .setPositiveButton(R.string.str_sure, new UpdateConfirmListener(this, versionBean));
        // A forced upgrade cannot be refused.
        if (versionBean.isForceUpgrade()) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true).setNegativeButton(R.string.str_cancel, new UpdateCancelListener(this));
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseString, Throwable throwable) {
        userModel.removeRequest(requestType);
        tell(R.string.str_update_getinfo_fail);
    }

    private void tell(int message) {
        if (!quiet) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
