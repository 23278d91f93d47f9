/*
 * Dialog button handler that opens the call screen for the activity's current patient. It leaves
 * edit mode by resetting the title bar when editMode is set, and marks the activity for refresh.
 * It then passes the patient's id, portrait and name to PhoneCallActivity as intent extras.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvovio.tty.doctor.voip.PhoneCallActivity;

/**
 * 电话回访点击监听器
 */
final class PhoneCallClickListener implements DialogInterface.OnClickListener {

    /**
     * 当前电话回访的activity
     */
    private final PhoneFollowUpRecordActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     */
    PhoneCallClickListener(PhoneFollowUpRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        if (activity.editMode) {
            activity.initTitleBar();
        }
        // needRefresh is set on every click, whatever the button index which is.
        activity.needRefresh = true;

        Intent intent = new Intent(activity, PhoneCallActivity.class);
        
        intent.putExtra("Phone_Random_Patient_Id", activity.patient.getId());
        intent.putExtra("Phone_Random_Patient_Portrait", activity.patient.getPortrait());
        intent.putExtra("Phone_Random_Patient_Name", activity.patient.getName());
        
        activity.startActivity(intent);
    }
}
