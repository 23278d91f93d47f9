/*
 * Mirrors a toggle's checked state into the owner's picTextFlag, as the string "1" when checked
 * and "0" when unchecked.
 */
package com.syvovio.tty.doctor.diagnose;

import android.widget.CompoundButton;

final class ConsultCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ConsultWithPicAndTextActivity owner;

    ConsultCheckedChangeListener(ConsultWithPicAndTextActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean ck) {
        if (ck) {
            owner.picTextFlag = "1";
        } else {
            owner.picTextFlag = "0";
        }
    }
}
