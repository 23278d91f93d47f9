/*
 * Dialog button handler for TwFollowUpVisitActivity that restores its title bar and then dismisses
 * the dialog, for any button pressed.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;

/**
 * 图文回访对话框监听器
 */
final class TwHideDialogListener implements DialogInterface.OnClickListener {

    /**
     * 当前图文回访的Activity
     */
    private final TwFollowUpVisitActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     */
    TwHideDialogListener(TwFollowUpVisitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.initTitleBar();
        dialog.dismiss();
    }
}
