/*
 * Shows one medication record passed in the intent: its remark, its planned time and its drug
 * items in a list. onCreate reads the extras and attaches an adapter that starts with no data.
 * onResume fills the views from the record each time the screen resumes, or shows an error toast
 * when no record was passed.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.view.ExtendListView;

/**
 * 服药提醒页面
 */
public class MedicineReminderActivity extends BaseActivity {

    private TextView planTimeView;
    private ExtendListView remindListView;
    private MedicationItemAdapter remindAdapter;
    private MedicationRecord medicationRecord;
    private int titleExtra;
    private TextView remarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_reminder);

        // Takes an optional title resource id. Only positive values are applied, so the -1 default
        // leaves the current title as it is.
        titleExtra = getIntent().getIntExtra("title_extra", -1);
        if (titleExtra > 0) {
            setTitle(titleExtra);
        }

        planTimeView = (TextView) findViewById(R.id.medication_plan_time);

        remindListView = (ExtendListView) findViewById(R.id.drag_remind_list);
        // Starts with null data; onResume fills the adapter from the record's details.
        remindAdapter = new MedicationItemAdapter(this, null);
        remindListView.setAdapter(remindAdapter);

        remarkView = (TextView) findViewById(R.id.tv_remark);

        Intent intent = getIntent();
        // Null when the intent has no "drag_extra"; onResume checks for this.
        medicationRecord = (MedicationRecord) intent.getSerializableExtra("drag_extra");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (medicationRecord != null) {
            remarkView.setText(medicationRecord.getDrugRemark());
            // drugTime is read as milliseconds and shown as a date and time.
            planTimeView.setText(DateUtil.msecToDateTime(medicationRecord.getDrugTime()));

            remindAdapter.setData(medicationRecord.getDetails());

            // The empty view is attached only once, on the first resume with a record, and kept
            // after that.
            if (remindListView.getEmptyView() == null) {
                remindListView.setEmptyView(findViewById(R.id.empty_remind_list));
            }

        } else {
            // With no record, the views keep their layout defaults and only the toast appears.
            showToast(R.string.error_drag_info);
        }
    }

}
