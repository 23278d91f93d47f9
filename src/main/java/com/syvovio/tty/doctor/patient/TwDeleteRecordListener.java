/*
 * Confirm handler for deleting one record in TwFollowUpVisitActivity. On click it shows the
 * activity's loading dialog, then asks the activity's consultRequest to delete the record whose id
 * was fixed at construction.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;

/**
 * 图文回访，点击确定，删除这条记录
 */
final class TwDeleteRecordListener implements DialogInterface.OnClickListener {

    /**
     * 当前图文回访的Activity
     */
    private final TwFollowUpVisitActivity activity;

    /**
     * 记录ID
     */
    private final String recordId;

    /**
     * 构造函数
     *
     * @param activity 当前图文回访的Activity
     * @param recordId 记录ID
     */
    TwDeleteRecordListener(TwFollowUpVisitActivity activity, String recordId) {
        this.activity = activity;
        this.recordId = recordId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Which button was pressed is not checked; every click starts the delete.
        activity.showLoadingDialog();
        activity.consultRequest.deleteOneFollowUpRecord(recordId);
    }
}
