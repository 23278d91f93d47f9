/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity is
 * never read.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;

/**
 * 电话回访取消对话框监听器
 */
final class PhoneDismissListener implements DialogInterface.OnClickListener {

    /**
     * 当前电话回访的activity
     */
    private final PhoneFollowUpRecordActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     */
    PhoneDismissListener(PhoneFollowUpRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button index dismisses the dialog.
        dialog.dismiss();
    }
}
