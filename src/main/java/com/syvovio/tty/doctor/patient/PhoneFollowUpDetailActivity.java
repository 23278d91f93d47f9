/*
 * Shows one phone follow-up record passed in the launching intent: the call outcome, a tip, the
 * call duration, the patient's name and the time. If the record extra is missing, the screen
 * finishes at once. Only consult state 2 gets the success text and a duration parsed from the
 * record item's message. Any other state shows the not-connected text and a fixed zero duration.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import java.util.Date;

public class PhoneFollowUpDetailActivity extends BaseActivity {
    private TextView stateView;//随访情况：随访成功、未能接通
    private TextView tipView;//随访说明
    private TextView doctorNameView;
    private TextView visitTimeView;
    private TextView visitTimeLongView;
    private CustomermConsult consult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_followup_detail);
        // The key must match the extra that PhoneFollowUpRecordActivity puts when a list row is
        // tapped.
        consult = (CustomermConsult) getIntent().getSerializableExtra("phone_followup_detail_record");
        if (consult == null) {
            finish();
        } else {
            setTitle(R.string.consult_followup_phone_detail);
            stateView = (TextView) findViewById(R.id.state);
            tipView = (TextView) findViewById(R.id.tip);
            doctorNameView = (TextView) findViewById(R.id.doctor_name);
            visitTimeView = (TextView) findViewById(R.id.visit_time);
            visitTimeLongView = (TextView) findViewById(R.id.visit_time_long);
            int state = consult.getConsultState();
            if (state == 2) {
                stateView.setText(getString(R.string.order_ware_deal_success));
                tipView.setText(getString(R.string.consult_thanks_for_listening_phone_followup));
                if (consult.getConsultRecordItem() != null && consult.getConsultRecordItem().getChatMsg() != null) {
                    String timeLong = consult.getConsultRecordItem().getChatMsg();
                    // The duration is the text after the first full-width colon, e.g. "X：3分5秒"
                    // gives "3分5秒". A message ending in the colon splits to one piece, so index 1
                    // throws and is caught below, leaving the duration view unset.
                    if (timeLong.contains("：")) {
                        try {
                            String time = consult.getConsultRecordItem().getChatMsg().split("：")[1];
                            visitTimeLongView.setText(this.getString(R.string.str_phone_visit_time_long, time));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without a colon the whole message is shown as the duration.
                        visitTimeLongView.setText(consult.getConsultRecordItem().getChatMsg());
                    }
                }
            } else {
                stateView.setText(getString(R.string.phone_not_connectted));
                tipView.setText(getString(R.string.consult_waiting_for_listening_phone_followup_next));
                visitTimeLongView.setText(this.getString(R.string.str_phone_visit_time_long, "0分0秒"));
            }
            doctorNameView.setText(getString(R.string.consult_follow_up_patient_name, consult.getPerson().getName()));
            try {
                // The time prefers the record item's createTime when it is positive and otherwise
                // falls back to the consult's own createTime. If there is no record item, date
                // stays 0.
                long date = 0;
                if (consult.getConsultRecordItem() != null) {
                    if (consult.getConsultRecordItem().getCreateTime() > 0) {
                        date = consult.getConsultRecordItem().getCreateTime();
                    } else {
                        date = consult.getCreateTime();
                    }
                }
                // A date of 0 leaves the time view untouched.
                if (date > 0) {
                    visitTimeView.setText(getString(R.string.consult_follow_up_time, ChatTimeUtils.getTimestampString(new Date(date), PhoneFollowUpDetailActivity.this)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
