/*
 * Shows one hospital stay from the summary passed in the intent. The doctor, hospital, check-in
 * number and both times are formatted into tip strings, while the diagnoses and treatment are
 * shown as given. A missing summary closes the screen before any view is filled.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.util.DateUtil;

public class HospitalizationDetailActivity extends BaseActivity {

    private DiseaseSummary summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hospitalization_detail);
        setTitle(R.string.hospitalization_detail);

        // This key differs from EXTRA_DISEASE_SUMMARY used by the examination screens, so senders
        // must use EXTRA_DISEASE.
        summary = (DiseaseSummary) getIntent().getSerializableExtra("EXTRA_DISEASE");
        if (summary == null) {
            finish();
        } else {
            setTextById(R.id.doctor, getString(R.string.doctor_tip, summary.getJuniorDoctor()));
            setTextById(R.id.hospital, getString(R.string.hospital_tip, summary.getHospitalName()));
            setTextById(R.id.card, getString(R.string.diagnose_no_tip, summary.getCheckinNum()));
            // Both times are passed to DateUtil as milliseconds before being placed in their tip
            // strings.
            setTextById(R.id.checkin_time, getString(R.string.checkin_time_tip, DateUtil.msecToFullDateTime(summary.getCheckinDate())));
            setTextById(R.id.checkout_time, getString(R.string.checkout_time_tip, DateUtil.msecToFullDateTime(summary.getCheckoutDate())));
            setTextById(R.id.checkin_diagnose, summary.getInDiagnosis());
            setTextById(R.id.checkin_treat, summary.getTreatment());
            setTextById(R.id.checkout_diagnose, summary.getOutDiagnosis());
        }

    }

    /**
     * Relies on every id being a TextView in activity_hospitalization_detail.
     */
    private void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

}
