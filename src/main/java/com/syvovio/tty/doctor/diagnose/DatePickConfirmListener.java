/*
 * On the dialog's confirm button, it reads the date picker, stores the date as year-month-day text
 * and shows that text in dateText.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.DialogInterface;

final class DatePickConfirmListener implements DialogInterface.OnClickListener {
    final DiscountClinicActivity owner;

    DatePickConfirmListener(DiscountClinicActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int year = owner.datePicker.getYear();
        int month = owner.datePicker.getMonth();
        int day = owner.datePicker.getDayOfMonth();
        // getMonth is zero-based, hence the +1, and no value is padded, so month index 2 with day
        // 5 gives "-3-5".
        owner.selectedDate = year + "-" + (month + 1) + "-" + day;
        owner.dateText.setText(owner.selectedDate);
    }
}
