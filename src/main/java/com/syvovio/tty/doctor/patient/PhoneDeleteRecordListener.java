/*
 * Confirm handler for deleting one phone follow-up record. On click it shows the activity's
 * loading dialog, then asks the activity's requestManager to delete the record whose id was fixed
 * when the listener was built.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;

/**
 * 电话回访，点击确定，删除这条记录
 */
final class PhoneDeleteRecordListener implements DialogInterface.OnClickListener {

    /**
     * 当前电话回访的activity
     */
    private final PhoneFollowUpRecordActivity activity;

    /**
     * 记录ID
     */
    private final String recordId;

    /**
     * 构造函数
     *
     * @param activity 当前电话回访的activity
     * @param recordId 记录ID
     */
    PhoneDeleteRecordListener(PhoneFollowUpRecordActivity activity, String recordId) {
        this.activity = activity;
        this.recordId = recordId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The loading dialog appears before the delete request is sent, for any button index.
        activity.showLoadingDialog();
        activity.requestManager.deleteOneFollowUpRecord(recordId);
    }
}
