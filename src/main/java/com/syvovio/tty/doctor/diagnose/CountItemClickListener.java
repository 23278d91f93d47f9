/*
 * Sets the consult count from the tapped option: the string at that index of timeOptions is parsed
 * to an int, shown with the 次 suffix, and the dialog is closed.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

final class CountItemClickListener implements AdapterView.OnItemClickListener {
    final DiscountClinicActivity owner;

    CountItemClickListener(DiscountClinicActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> p, View itemView, int position, long id) {
        owner.consultTimes = Integer.parseInt(owner.timeOptions[position]);
        owner.timesText.setText(owner.consultTimes + "次");
        owner.timesDialog.dismiss();
    }
}
