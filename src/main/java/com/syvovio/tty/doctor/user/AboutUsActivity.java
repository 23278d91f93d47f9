/*
 * Shows the app version and a Wi-Fi auto-upgrade switch whose state lives in a boolean preference,
 * and runs the update check on demand. saveWifiAutoUpgradeState writes the same preference key
 * that onCreate reads back into the checkbox.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.syvovio.tty.doctor.util.UpdateApkUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private UpdateApkUtils updateApkHelper;
    private TextView appVersionText;
    private CheckBox wifiAutoUpgradeBox;

    //保存WiFi下自动升级的开关状态
    static void saveWifiAutoUpgradeState(AboutUsActivity activity, boolean enabled) {
        // Only the preference is written; onCreate reads the same key, so the choice survives
        // restarts.
        PreferenceUtils.putBoolean("KEY_WIFI_STATE_AUTO_UPGRADE", enabled);
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_us);
    setTitle(R.string.activity_title_about_us);

    appVersionText = (TextView) findViewById(R.id.app_name_version);
    wifiAutoUpgradeBox = (CheckBox) findViewById(R.id.cb_wifi_auto_upgrade);
    wifiAutoUpgradeBox.setOnCheckedChangeListener(new AboutUsCheckedListener(this));
    boolean wifiUpgradeState = PreferenceUtils.getBoolean("KEY_WIFI_STATE_AUTO_UPGRADE",false);
    // The listener is attached first, so restoring the stored value fires it whenever that value
    // differs from the checkbox's current state.
    wifiAutoUpgradeBox.setChecked(wifiUpgradeState);
    appVersionText.setText("妥妥医医生端V"+DimenUtil.getVersion(this));
    ImageView iv_pic = (ImageView) findViewById(R.id.iv_sec_pic);
    iv_pic.setImageResource(R.drawable.doctor_sec_pic_release);
  }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_upgrade://当前版本
                // The helper is created on the first tap and reused after that.
                if(updateApkHelper==null){
                    updateApkHelper = new UpdateApkUtils(this);
                }
                updateApkHelper.checkApkVersion();
                break;
        }
    }
}
