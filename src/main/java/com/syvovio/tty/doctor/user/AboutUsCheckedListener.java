/*
 * Forwards each toggle of the compound button to AboutUsActivity.saveWifiAutoUpgradeState, passing
 * the owning activity and the new checked state.
 */
package com.syvovio.tty.doctor.user;

import android.widget.CompoundButton;

final class AboutUsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AboutUsActivity activity;

    AboutUsCheckedListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AboutUsActivity.saveWifiAutoUpgradeState(activity, isChecked);
    }
}
