/*
 * Shows a completed medication advice. One request fetches it by the consult's drug advice apply
 * id, and the response fills the date, doctor and advice texts and a flat list of drug rows. The
 * intent must carry a CustomermConsult under data; a null intent finishes the activity. The
 * response nests drugs inside detail entries, and the loop flattens them, copying each entry's
 * duration and frequency onto its drugs before handing the list to DoneMedicationAdapter.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.ExtendListView;

import java.util.ArrayList;
import java.util.List;

public class MedicationProcessdInfoActivity extends BaseActivity {

    private MedicationApi medicationRequest;

    private CustomermConsult drugAdviceInfo;
    private DoneMedicationAdapter adapter;

    private ExtendListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_done_layout);

        setTitle(R.string.str_medication_guide);

        Intent intent = getIntent();
        if (intent != null) {
            // Read from the serializable extra; its drug advice apply id keys the request below.
            drugAdviceInfo = (CustomermConsult) intent.getSerializableExtra("data");

            listView = (ExtendListView) findViewById(R.id.last_doctor_listview);
            adapter = new DoneMedicationAdapter(this, null);
            listView.setAdapter(adapter);

            medicationRequest = new MedicationApi(this, this);
            // The dialog shown next is dismissed in both onSuccess and onFailure.
            medicationRequest.getDoneMedicationAdviceInfo(drugAdviceInfo.getDrugAdviceApplyId());

            showLoadingDialog();

        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        dismissLoadingDialog();
        medicationRequest.removeRequest(type);
        if (isSuccess(statusCode, content)) {
            switch (type) {
                case GET_DONEMEDICATION_ADVICE:

                    DrugInfo doneAdvice = JsonUtils.parseDataObjectValue(content, DrugInfo.class);
                    if (doneAdvice != null) {
                        TextView dateTv = (TextView) findViewById(R.id.date_tv);
                        TextView doctorTv = (TextView) findViewById(R.id.doc_name);
                        TextView adviceInfo = (TextView) findViewById(R.id.doc_advice);

                        try {
                            // createTime arrives as a millisecond string; a non-numeric value is
                            // caught and leaves the date text as it was.
                            dateTv.setText(DateUtil.msecToDate(Long.parseLong(doneAdvice.getCreateTime())));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        doctorTv.setText("医生：" + doneAdvice.getDoctorName());

                        // Null or empty advice shows a fixed placeholder instead of a blank field.
                        if (doneAdvice.getAdvice() != null && !doneAdvice.getAdvice().equals("")) {
                            adviceInfo.setText(doneAdvice.getAdvice());
                        } else {
                            adviceInfo.setText("无");
                        }

                        // Gets one item per drug across all detail entries, e.g. two entries with
                        // 2 and 3 drugs give 5 items.
                        ArrayList<DoneMedicationItem> datas = new ArrayList<>();

                        if (doneAdvice.getDetailList() != null && doneAdvice.getDetailList().size() > 0) {

                            List<DrugDetailEntity> detailEntities = doneAdvice.getDetailList();

                            for (int i = 0; i < detailEntities.size(); i++) {

                                List<DrugEntity> drugEntities = detailEntities.get(i).getDrugList();
                                // Entries with a null or empty drug list add nothing.
                                if (detailEntities.get(i).getDrugList() != null && detailEntities.get(i).getDrugList().size() > 0) {
                                    for (int j = 0; j < drugEntities.size(); j++) {
                                        DoneMedicationItem item = new DoneMedicationItem();
                                        item.setDrugDose(drugEntities.get(j).getDrugDose());
                                        item.setUnit(drugEntities.get(j).getUnit());
                                        // Duration and frequency belong to the detail entry, so
                                        // all drugs in one entry share them.
                                        item.setDrugLast(detailEntities.get(i).getDrugLast());
                                        item.setDrugName(drugEntities.get(j).getDrugName());
                                        item.setDrugZoneFrequency(detailEntities.get(i).getDrugZoneFrequency());

                                        datas.add(item);
                                    }

                                }
                            }

                            // Only a non-empty result reaches the adapter, whose setData appends
                            // to any rows it already holds.
                            if (datas.size() > 0) {
                                adapter.setData(datas);
                            }

                        }
                    }
                    break;
            }
        } else {
            // On a server-side error only the message is shown, and the views keep their previous
            // text.
            showToast(parseMessage(content));
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable error) {
        super.onFailure(type, statusCode, content, error);
        dismissLoadingDialog();
        medicationRequest.removeRequest(type);
        showToast(R.string.request_error);
    }
}
