/*
 * Loads one outpatient diagnosis by the id in the intent and fills a detail screen from it.
 * onCreate checks the id, shows a loading dialog and starts the request through PatientApi,
 * passing this activity as the callback target. onSuccess parses a DiseaseDetail, fills the fixed
 * text fields and then appends sections for physical checks, chemical groups and medicines. Each
 * section is added only when its list is non-empty, and each one gets a divider in front.
 * onFailure shows a toast and closes the screen.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.List;

public class OutpatientDetailActivity extends BaseActivity {
    private PatientApi detailPresenter;
    private DiseaseDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_detail);

        setTitle(R.string.diagnose_detail);

        // -1 marks a missing id; the activity then finishes, and the return stops any request from
        // being sent.
        int diseaseId = getIntent().getIntExtra("EXTRA_DISEASE_ID", -1);
        if (diseaseId == -1) {
            finish();
            return;
        }

        detailPresenter = new PatientApi(this, this);

        // The dialog is closed again in onSuccess after a successful check, or in onFailure.
        showLoadingDialog();
        detailPresenter.getOutpatientDiseaseDetail(diseaseId);
    }

    /**
     * Inflates with no parent and then adds with explicit params: full width, with the height
     * taken from the divider dimension resource.
     */
    private View addDivider(LinearLayout layout) {
        View divider = getLayoutInflater().inflate(R.layout.default_divider_bar, null);
        layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.default_divider_bar_height)));

        return divider;
    }

    /**
     * Expects the id to name a TextView in this activity's layout.
     */
    private void setTextById(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }

    @Override
    public void onSuccess(RequestType type, int rescode, String message) {
        super.onSuccess(type, rescode, message);
        // Clears the finished request of this type from the presenter before handling the result.
        detailPresenter.removeRequest(type);

        if (isSuccess(rescode, message)) {
            dismissLoadingDialog();
            switch (type) {
                case GET_OUTPATIENT_DISEASE_DETAIL:
                    detail = JsonUtils.parseDataObjectValue(message, DiseaseDetail.class);
                    // The content view is made visible only after the detail has arrived.
                    findViewById(R.id.content_view).setVisibility(View.VISIBLE);

                    // Labelled fields go through format strings that add a prefix; the free-text
                    // fields below are set as they are.
                    setTextById(R.id.department, getString(R.string.department_tip, detail.getDeptName()));
                    setTextById(R.id.time, DateUtil.msecToDate(detail.getCheckDate()));
                    setTextById(R.id.doctor, getString(R.string.doctor_tip, detail.getCheckDoctor()));

                    setTextById(R.id.hospital, getString(R.string.hospital_tip, detail.getHospitalName()));
                    setTextById(R.id.card, getString(R.string.diagnose_no_tip, detail.getClinicId()));

                    setTextById(R.id.diagnose, detail.getDoctorDiagnosis());
                    setTextById(R.id.suggest, detail.getDoctorAdvice());
                    setTextById(R.id.patient_word, detail.getPatientNote());
                    setTextById(R.id.current_illness, detail.getCurrentDisease());
                    setTextById(R.id.ysct, detail.getBodyCheck());

                    LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
                    if (detail.getPhysicalList() != null && detail.getPhysicalList().size() > 0) {
                        addDivider(contentLayout);

                        PhysicalCheckAdapter adapter = new PhysicalCheckAdapter(this, detail.getPhysicalList());
                        // The adapter is used only to build rows. getView is called with no
                        // recycled view, and every row is added directly to the LinearLayout
                        // instead of a scrolling list.
                        for (int index = 0; index < adapter.getCount(); ++index) {
                            View view = adapter.getView(index, null, null);
                            contentLayout.addView(view);
                        }
                    }
                    if (detail.getChemicalGroupList() != null && detail.getChemicalGroupList().size() > 0) {
                        addDivider(contentLayout);

                        ChemicalGroupAdapter adapter = new ChemicalGroupAdapter(this, detail.getChemicalGroupList());
                        for (int index = 0; index < adapter.getCount(); ++index) {
                            View view = adapter.getView(index, null, null);
                            contentLayout.addView(view);
                        }
                    }
                    if (detail.getMedicalList() != null && detail.getMedicalList().size() > 0) {
                        // Inflates a wrapper layout whose medicine_list child receives the
                        // medicine rows; the wrapper itself goes into contentLayout after a
                        // divider.
                        LinearLayout medicineLayout = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.outpatient_medicine, null);
                        addDivider(contentLayout);
                        contentLayout.addView(medicineLayout);

                        LinearLayout medicineList = (LinearLayout) medicineLayout.findViewById(R.id.medicine_list);
                        MedicineAdapter adapter = new MedicineAdapter(this, detail.getMedicalList());
                        for (int index = 0; index < adapter.getCount(); ++index) {
                            View view = adapter.getView(index, null, null);
                            medicineList.addView(view);
                            // Hides the divider under the last row only. Example: with 3
                            // medicines, rows 0 and 1 keep their dividers and row 2 hides its own.
                            if (index == (adapter.getCount() - 1)) {
                                view.findViewById(R.id.divider).setVisibility(View.GONE);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(RequestType type, int rescode, String message, Throwable error) {
        super.onFailure(type, rescode, message, error);
        detailPresenter.removeRequest(type);
        dismissLoadingDialog();

        switch (type) {
            case GET_OUTPATIENT_DISEASE_DETAIL:
                showToast(R.string.get_sick_list_error);
                break;
            default:
                break;
        }

        finish();
    }

    /**
     * Fills each medicine row with its name, plus its usage and quantity through prefixed format
     * strings.
     */
    private final class MedicineAdapter extends ViewHolderAdapter<DiseaseDetail.MedicalInfo> {

        public MedicineAdapter(Context context, List<DiseaseDetail.MedicalInfo> data) {
            super(context, data, R.layout.outpatient_medicine_item);
        }

        @Override
        public final void convert(ViewHolder holder, DiseaseDetail.MedicalInfo medicalInfo) {
            holder.setText(R.id.name, medicalInfo.getMedicalName());
            // Uses the outer activity's getString, because resource formatting comes from the
            // enclosing activity.
            holder.setText(R.id.usage, OutpatientDetailActivity.this.getString(R.string.usage_tip, medicalInfo.getUsageMethod()));
            holder.setText(R.id.count, OutpatientDetailActivity.this.getString(R.string.count_tip, medicalInfo.getMedicalNum()));
        }
    }
}
