/*
 * Dialog button handler that restores the phone follow-up activity's title bar and then dismisses
 * the dialog, whichever button was pressed.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;

/**
 * 电话回访对话框监听器
 */
final class PhoneHideDialogListener implements DialogInterface.OnClickListener {

    /**
     * 当前电话回访的activity
     */
    private final PhoneFollowUpRecordActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     */
    PhoneHideDialogListener(PhoneFollowUpRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.initTitleBar();
        dialog.dismiss();
    }
}
