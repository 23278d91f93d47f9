/*
 * Shows one examination record chosen by the summary passed in the intent, whose type decides
 * which detail request is sent. Type 0 uses the station request and the check time, machine name
 * and user name fields; type 1 uses the hospital request and the check date, hospital name and
 * patient name fields. The reply fills the header fields, then appends one row per physical check
 * and per chemical group, each section under its own divider. A missing summary, an unknown type
 * or any failed reply closes the screen.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

public class ExaminationDetailActivity extends BaseActivity {

    private PatientApi requester;

    private DiseaseSummary summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_examination_detail);
        setTitle(R.string.exam_detail);

        // The key must match the one ExaminationHistoryActivity puts in its intent.
        summary = (DiseaseSummary) getIntent().getSerializableExtra("EXTRA_DISEASE_SUMMARY");
        if (summary == null) {
            finish();
        } else {
            requester = new PatientApi(this, this);
            // The dialog stays up until a reply arrives; both callbacks dismiss it.
            showLoadingDialog();
            if (summary.getType() == 0) {
                requester.getStationExaminationDetail(summary.getId());
            } else if (summary.getType() == 1) {
                requester.getHospitalExaminationDetail(summary.getId());
            } else {
                // Types other than 0 and 1 have no detail request, so the screen closes.
                finish();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private View addDivider(LinearLayout parent) {
        // Inflated with a null parent, so the layout params come from the code below rather than
        // from the XML root.
        View line = getLayoutInflater().inflate(R.layout.default_divider_bar, null);
        // Full width, with the height taken from the divider dimension resource.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.default_divider_bar_height));
        parent.addView(line, params);
        return line;
    }

    /**
     * Relies on the id being a TextView in activity_examination_detail; otherwise the cast or the
     * call throws.
     */
    private void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseString) {
        super.onSuccess(requestType, statusCode, responseString);
        // The type is removed before the reply is checked, so both the success and failure paths
        // clear it.
        requester.removeRequest(requestType);
        // isSuccess from BaseActivity decides whether the body counts; if it does not, control
        // goes to onFailure, which closes the screen.
        if (isSuccess(statusCode, responseString)) {
            dismissLoadingDialog();
            DiseaseDetail detail = JsonUtils.parseDataObjectValue(responseString, DiseaseDetail.class);
            // The type is copied from the summary, so the branches below follow the type the list
            // assigned, not anything in the body.
            detail.setType(summary.getType());

            View contentView = findViewById(R.id.content_view);
            contentView.setVisibility(View.VISIBLE);

            // Any type other than 0 gets the hospital label, while the field branch below fills
            // nothing for types other than 0 and 1.
            setTextById(R.id.type, getString(detail.getType() == 0 ? R.string.exam_type_health_home : R.string.exam_type_health_hospital));
            if (detail.getType() == 0) {
                setTextById(R.id.time, DateUtil.msecToDate(detail.getCheckTime()));
                setTextById(R.id.hospital, detail.getMachineName());
                setTextById(R.id.patient_name, detail.getUserName());
            } else if (detail.getType() == 1) {
                setTextById(R.id.time, DateUtil.msecToDate(detail.getCheckDate()));
                setTextById(R.id.hospital, detail.getHospitalName());
                setTextById(R.id.patient_name, detail.getPatientName());
            }
            // Sex and age are set for both types.
            setTextById(R.id.patient_sex, detail.getGender());
            setTextById(R.id.patient_age, detail.getAge());

            LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);

            // A section and its divider appear only when its list is non-empty.
            if (detail.getPhysicalList() != null && detail.getPhysicalList().size() > 0) {
                addDivider(contentLayout);
                PhysicalCheckAdapter physicalCheckAdapter = new PhysicalCheckAdapter(this, detail.getPhysicalList());
                // getView is called with a null convertView and parent, so every row is a fresh
                // view added straight into the layout instead of a list.
                for (int i = 0; i < physicalCheckAdapter.getCount(); i++) {
                    View itemView = physicalCheckAdapter.getView(i, null, null);
                    TextView nameView = (TextView) itemView.findViewById(R.id.name);
                    // Colour and size are overridden after the adapter builds the row; the size
                    // unit is pixels because getDimension already returns pixels.
                    nameView.setTextColor(getResources().getColor(R.color.text_color_blue));
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_fifteen));
                    contentLayout.addView(itemView);
                }
            }

            if (detail.getChemicalGroupList() != null && detail.getChemicalGroupList().size() > 0) {
                addDivider(contentLayout);
                ChemicalGroupAdapter chemicalGroupAdapter = new ChemicalGroupAdapter(this, detail.getChemicalGroupList());
                for (int i = 0; i < chemicalGroupAdapter.getCount(); i++) {
                    View itemView = chemicalGroupAdapter.getView(i, null, null);
                    TextView nameView = (TextView) itemView.findViewById(R.id.name);
                    nameView.setTextColor(getResources().getColor(R.color.text_color_blue));
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_fifteen));
                    contentLayout.addView(itemView);
                }
            }
        } else {
            // The throwable is null because this failure comes from the body check, not from the
            // network.
            onFailure(requestType, statusCode, responseString, null);
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseString, Throwable throwable) {
        super.onFailure(requestType, statusCode, responseString, throwable);
        // Any failure closes the screen after the toast.
        dismissLoadingDialog();
        requester.removeRequest(requestType);
        showToast(R.string.get_exam_list_error);
        finish();
    }

}
