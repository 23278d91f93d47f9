/*
 * Lists a patient's examinations by chaining two requests. The hospital list comes first, with
 * each entry marked type 1. Only its reply sends the station list, whose entries are marked type 0
 * and appended before the merged list is sorted and shown. Tapping a row opens
 * ExaminationDetailActivity with that summary, whose type picks the detail to load. The loading
 * dialog stays up across both requests, and a failure of either one closes the screen.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExaminationHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Patient patient;

    private XListView listView;

    private DiseaseSummaryAdapter adapter;

    private PatientApi requester;

    /**
     * Shared between the two callbacks: set from the hospital reply, then extended with the
     * station entries.
     */
    private List<DiseaseSummary> summaries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sick_his_activity);
        setTitle(R.string.examine_info);

        patient = (Patient) getIntent().getSerializableExtra("EXTRA_PATIENT");
        if (patient == null) {
            finish();
        } else {
            listView = (XListView) findViewById(R.id.sick_his_list);
            TextView emptyView = (TextView) findViewById(R.id.sick_list_empty);
            emptyView.setText(R.string.medical_test_list_empty);
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(this);
            // Starts with no data; setData fills it after the second reply.
            adapter = new DiseaseSummaryAdapter(this, null);
            listView.setAdapter(adapter);

            requester = new PatientApi(this, this);
            showLoadingDialog();
            // Only the hospital request is sent here; the station request waits for its reply,
            // which sets the order in which summaries is built.
            requester.getHospitalExaminationList(patient.getId());
        }
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseString) {
        super.onSuccess(requestType, statusCode, responseString);
        requester.removeRequest(requestType);
        if (isSuccess(statusCode, responseString)) {
            switch (requestType) {
                case GET_HOSPITAL_EXAMINATION_LIST:
                    List<DiseaseSummary> hospitalSummaries = JsonUtils.parseDataArrayValue(responseString, DiseaseSummary.class);
                    // A null parse result leaves summaries null, and the station branch then
                    // creates a new list.
                    if (hospitalSummaries != null) {
                        for (DiseaseSummary summary : hospitalSummaries) {
                            summary.setType(1);
                        }
                    }
                    // Overwrites any earlier value, so the merge always starts from this reply.
                    summaries = hospitalSummaries;
                    // Sent from here so that the station reply always finds the hospital entries
                    // already stored.
                    requester.getStationExaminationList(patient.getId());
                    break;
                case GET_STATION_EXAMINATION_LIST:
                    dismissLoadingDialog();
                    List<DiseaseSummary> stationSummaries = JsonUtils.parseDataArrayValue(responseString, DiseaseSummary.class);
                    if (stationSummaries != null) {
                        // Worked case: if the hospital reply parsed to null and the station reply
                        // to 3 entries, summaries becomes a new list of those 3.
                        if (summaries == null) {
                            summaries = new ArrayList<DiseaseSummary>();
                        }
                        for (DiseaseSummary summary : stationSummaries) {
                            summary.setType(0);
                        }
                        summaries.addAll(stationSummaries);
                    }
                    if (summaries != null) {
                        // The order comes from DiseaseSummary's Comparable implementation, applied
                        // to both types together.
                        Collections.sort(summaries);
                    }
                    // Receives null when neither reply produced a list.
                    adapter.setData(summaries);
                    break;
            }
        } else {
            onFailure(requestType, statusCode, responseString, null);
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseString, Throwable throwable) {
        super.onFailure(requestType, statusCode, responseString, throwable);
        // A failure of the first request ends the chain, so the station list is never requested.
        dismissLoadingDialog();
        requester.removeRequest(requestType);
        showToast(R.string.get_exam_list_error);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // The lookup uses the adapter that the clicked AdapterView reports; a null item opens
        // nothing.
        DiseaseSummary summary = (DiseaseSummary) listView.getAdapter().getItem(position);
        if (summary != null) {
            Intent intent = new Intent(this, ExaminationDetailActivity.class);
            // The key matches the one ExaminationDetailActivity reads.
            intent.putExtra("EXTRA_DISEASE_SUMMARY", summary);
            startActivity(intent);
        }
    }

    private final class DiseaseSummaryAdapter extends ViewHolderAdapter<DiseaseSummary> {

        public DiseaseSummaryAdapter(Context context, List<DiseaseSummary> data) {
            super(context, data, R.layout.list_item_examination);
        }

        @Override
        public final void convert(ViewHolder viewHolder, DiseaseSummary summary) {
            // Type 0 rows show the check time, machine name and check number; type 1 rows show the
            // check date, hospital name and test number, and both hide the result view.
            if (summary.getType() == 0) {
                viewHolder.setText(R.id.type, R.string.exam_type_health_home);
                viewHolder.setText(R.id.time, DateUtil.msecToDate(summary.getCheckTime()));
                viewHolder.setText(R.id.hospital, summary.getMachineName());
                viewHolder.setText(R.id.item, ExaminationHistoryActivity.this.getString(R.string.exam_item_count, summary.getCheckNum()));
                viewHolder.setViewVisible(R.id.result, false);
            } else if (summary.getType() == 1) {
                viewHolder.setText(R.id.type, R.string.exam_type_health_hospital);
                viewHolder.setText(R.id.time, DateUtil.msecToDate(summary.getCheckDate()));
                viewHolder.setText(R.id.hospital, summary.getHospitalName());
                viewHolder.setText(R.id.item, ExaminationHistoryActivity.this.getString(R.string.exam_item_count, summary.getTestNumber()));
                viewHolder.setViewVisible(R.id.result, false);
            }

        }
    }

}
