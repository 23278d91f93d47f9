/*
 * Shows one patient's profile hub. It reads the Patient passed under "EXTRA_PATIENT" and sends
 * requests through PatientApi: the latest examination summary and the base info at creation, and
 * the reminder status on every resume. Each response fills the header and shortcut rows as it
 * reaches onSuccess. Most rows open a detail screen directly, but several need baseInfo to have
 * arrived first, and the living-habit row sends a request whose response opens the next screen.
 * The mark screen is started for a result so that an edited mark can replace the displayed name on
 * return.
 */
package com.syvovio.tty.doctor.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.BaseInfo;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.db.domain.PhysicalItem;
import com.syvovio.tty.doctor.medicationadvice.MedicationAdviceActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.monitor.MonitorRecordActivity;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.workspace.HealthEvaluateResultActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：【病人信息】页面
 */
public class PatientInfoEntryActivity extends BaseActivity implements View.OnClickListener {
    private PatientApi presenter;
    private Patient patient;
    /**
     * Stays null until a GET_BASE_INFO response parses. The basic-info, body-data and past-history
     * rows check it before opening their screens.
     */
    private BaseInfo baseInfo;
    /**
     * Height text picked out of the body measurement list by fillPhysicalMeasures; it stays null
     * while no matching non-empty item has been seen.
     */
    private String height;
    /**
     * Weight text filled the same way as height; it stays null while no matching non-empty item
     * has been seen.
     */
    private String weight;
    /**
     * Request code for the mark screen. onActivityResult compares against it through
     * this.requestCode because its parameter of the same name shadows this field.
     */
    private final int requestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PatientApi(this, this);
        setContentView(R.layout.activity_patient_info_entry);
        patient = (Patient) getIntent().getSerializableExtra("EXTRA_PATIENT");
        setTitle(R.string.patient_info);
        // Without a patient, every id and extra used below would be missing, so the screen closes
        // before anything is requested or bound.
        if (patient == null) {
            finish();
            return;
        }
        // One dialog covers both requests below. Each onSuccess or onFailure dismisses it, so it
        // disappears with whichever response arrives first.
        showLoadingDialog();

        presenter.getRecentExaminationInfo(patient.getId());
        presenter.getBaseInfo(patient.getId());

        findViewById(R.id.medication_advice_icon).setOnClickListener(this);
        findViewById(R.id.tel_visit_icon).setOnClickListener(this);
        ImageLoaderHelper.displayImage((ImageView) findViewById(R.id.patient_header_icon), patient.getPortrait(), R.drawable.default_big_portrait);
        findViewById(R.id.patient_mark).setOnClickListener(this);
        ((TextView) findViewById(R.id.patient_name)).setText(patient.getName());
        findViewById(R.id.tw_follow_up_visit_icon).setOnClickListener(this);
        findViewById(R.id.medication_menzheng_icon).setOnClickListener(this);
        findViewById(R.id.height_weight).setOnClickListener(this);

        // The rows below share one item layout, so each gets its left icon on its own item_desc
        // TextView. The basic-info row only gets its icon and keeps the label from the layout.
        View baseInfoView = findViewById(R.id.basic_info);
        baseInfoView.setOnClickListener(this);
        TextView baseInfoDesc = (TextView) baseInfoView.findViewById(R.id.item_desc);
        baseInfoDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_info, 0, 0, 0);

        View livingHabitView = findViewById(R.id.living_habit);
        livingHabitView.setOnClickListener(this);
        TextView livingHabitDesc = (TextView) livingHabitView.findViewById(R.id.item_desc);
        livingHabitDesc.setText(getResources().getString(R.string.living_habit));
        livingHabitDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.living_habit, 0, 0, 0);

        View sicknessView = findViewById(R.id.sickness_history);
        sicknessView.setOnClickListener(this);
        TextView sicknessDesc = (TextView) sicknessView.findViewById(R.id.item_desc);
        sicknessDesc.setText(getResources().getString(R.string.sickness_history));
        sicknessDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sickness_history, 0, 0, 0);

        View monitorView = findViewById(R.id.monitor_record);
        monitorView.setOnClickListener(this);
        TextView monitorDesc = (TextView) monitorView.findViewById(R.id.item_desc);
        monitorDesc.setText(getResources().getString(R.string.monitor_record));
        monitorDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.monitor_record, 0, 0, 0);

        View examView = findViewById(R.id.health_diagnose_his);
        examView.setOnClickListener(this);
        TextView examDesc = (TextView) examView.findViewById(R.id.item_desc);
        examDesc.setText(getResources().getString(R.string.examine_info));
        examDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.examine_info, 0, 0, 0);

        View illnessView = findViewById(R.id.ilness_his);
        illnessView.setOnClickListener(this);
        TextView illnessDesc = (TextView) illnessView.findViewById(R.id.item_desc);
        illnessDesc.setText(getResources().getString(R.string.ilness_his));
        illnessDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ilness_his, 0, 0, 0);

        View medicationRecordView = findViewById(R.id.medication_record);
        medicationRecordView.setOnClickListener(this);

        TextView medicationRecordDesc = (TextView) medicationRecordView.findViewById(R.id.item_desc);
        medicationRecordDesc.setText(getResources().getString(R.string.str_medication_record));
        medicationRecordDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.medication_record, 0, 0, 0);

        View valuateView = findViewById(R.id.health_valuate);
        valuateView.setOnClickListener(this);
        TextView valuateDesc = (TextView) valuateView.findViewById(R.id.item_desc);
        valuateDesc.setText(getResources().getString(R.string.str_heath_valuate));
        valuateDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.health_valuate, 0, 0, 0);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the medication-advice and clinic-reminder
        // shortcuts reflect status changes made while another screen was in front.
        presenter.getPatientStatus(patient.getId());
    }

    /**
     * Passes the patient under "EXTRA_PATIENT". The other cases build their own intents because
     * their targets read "TAG_PATIENT", "patientId" or "PATIENT_ID" instead.
     */
    private void openActivityForPatient(Class<? extends Activity> cla) {
        Intent intent = new Intent(this, cla);
        intent.putExtra("EXTRA_PATIENT", patient);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_mark: //修改病人的备注
                Intent intent = new Intent(this, PatientMarkActivity.class);
                intent.putExtra("EXTRA_PATIENT", patient);
                // Started for a result so onActivityResult can show the saved mark in place of the
                // name.
                startActivityForResult(intent, requestCode);
                break;
            case R.id.tw_follow_up_visit_icon:  //打开图文随访记录界面
                intent = new Intent(this, TwFollowUpVisitActivity.class);
                intent.putExtra("TAG_PATIENT", patient);
                startActivity(intent);
                break;
            case R.id.tel_visit_icon: //打开电话随访记录界面
                intent = new Intent(this, PhoneFollowUpRecordActivity.class);
                intent.putExtra("TAG_PATIENT", patient);
                startActivity(intent);
                break;
            case R.id.medication_advice_icon: //用药建议
                intent = new Intent(this, MedicationAdviceActivity.class);
                intent.putExtra("patientId", patient.getId());
                intent.putExtra("patientInfo", patient);
                startActivity(intent);
                break;
            case R.id.medication_menzheng_icon:  //门诊医嘱
                showToast(R.string.constructing);
                break;
            case R.id.basic_info: //查看居民基本数据
                // baseInfo is null until GET_BASE_INFO succeeds. Tapping before that, or after it
                // failed, only shows an error toast.
                if (baseInfo != null) {
                    intent = new Intent(this, HealthBasicInfoActivity.class);
                    intent.putExtra("basic_info", baseInfo);
                    startActivity(intent);
                } else {
                    showToast(R.string.acquiring_basic_info_error);
                }
                break;
            case R.id.height_weight: // 身体基本数据: every body measurement, of which height and weight show here
                // Body data also needs the body-info block inside base info, not just base info
                // itself.
                if (baseInfo != null && baseInfo.getBodyInfo() != null) {
                    intent = new Intent(this, PhysicalInfoActivity.class);
                    intent.putExtra("physical_info", baseInfo.getBodyInfo());
                    startActivity(intent);
                } else {
                    showToast(R.string.acquiring_basic_info_error);
                }
                break;
            case R.id.living_habit: //生活习惯
                // No screen opens yet. The GET_LIVIING_INFO response opens LivingHabitActivity
                // with the fetched habits, and this dialog is dismissed when that response or a
                // failure arrives.
                showLoadingDialog(R.string.get_livinghabit);
                presenter.getLivingHabitInfo(patient.getId());
                break;
            case R.id.sickness_history: //既往史
                if (baseInfo != null) {
                    intent = new Intent(this, RecordBaseActivity.class);
                    // The title and hint go as string resource ids (ints), not as text.
                    intent.putExtra("record_info", baseInfo.getPersonDisease());
                    intent.putExtra("record_title", R.string.sickness_his);
                    intent.putExtra("record_hint", R.string.sickness_his_hint);
                    startActivity(intent);
                } else {
                    showToast(R.string.acquiring_basic_info_error);
                }
                break;
            case R.id.monitor_record: //数据监测记录
                intent = new Intent(this, MonitorRecordActivity.class);
                intent.putExtra("PATIENT_ID", patient.getId());
                startActivity(intent);
                break;
            case R.id.health_diagnose_his: //查看患者的检测记录
                openActivityForPatient(ExaminationHistoryActivity.class);
                break;
            case R.id.ilness_his:
                openActivityForPatient(SicknessHistoryActivity.class);
                break;
            case R.id.medication_record:
                openActivityForPatient(PatientMedicationRecord.class);
                break;
            case R.id.health_valuate:   // 健康评估 结果展示界面
                intent = new Intent(this, HealthEvaluateResultActivity.class);
                intent.putExtra("TAG_PATIENT", patient);      //病人信息
                intent.putExtra("EXTRA_TAG", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //修改病人备注后的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request-code check ties the returned data to the mark screen started in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // The returned mark overwrites the patient's name, so screens opened from here
            // afterwards receive the edited value inside the Patient extra.
            patient.setName(data.getStringExtra("FUNCTION_RESULT_MARK_CONTENT"));
            ((TextView) findViewById(R.id.patient_name)).setText(patient.getName());
        }
    }

    @Override
    public void onSuccess(RequestType type, int requestCode, String result) {
        super.onSuccess(type, requestCode, result);
        // The request is removed and the dialog dismissed before the success check, so both the
        // success and the error branch leave no pending state.
        presenter.removeRequest(type);
        dismissLoadingDialog();
        if ( isSuccess(requestCode, result) ) {
            switch (type) {
                case GET_RECENT_EXAMINATION_INFO:   //获取最近一次的检测信息
                    // An empty data field leaves the count and latest-result views exactly as they
                    // were.
                    final String data = JsonUtils.parseStringValue(result, "data");
                    if ( !TextUtils.isEmpty(data) ) {
                        JSONObject jsonObject = JSONObject.parseObject(data);

                        // fastjson getIntValue and getLongValue return 0 for missing keys, so an
                        // absent count shows "0" and the latest-result line is not made visible.
                        int measureTimes = jsonObject.getIntValue("measureTimes");
                        final String measureType = jsonObject.getString("measureType");
                        final String measureResult = jsonObject.getString("measureResult");
                        long measureDate = jsonObject.getLongValue("measureDate");

                        ((TextView) findViewById(R.id.exam_count)).setText("" + measureTimes);
                        // Example: measureTimes 3 shows "3" as the count and reveals one line.
                        // That line holds the full date-time of measureDate, then the type, then
                        // the result, separated by spaces and formatted into recent_exam_info.
                        if ( measureTimes > 0 ) {
                            TextView latestDetectView = (TextView) findViewById(R.id.latest_detect_info);
                            latestDetectView.setVisibility(View.VISIBLE);
                            latestDetectView.setText( getString(R.string.recent_exam_info, DateUtil.msecToFullDateTime(measureDate) + " " + measureType + " "+ measureResult) );
                        }
                    }
                    break;
                case GET_PATIENT_STATUS:
                    final String status_data = JsonUtils.parseStringValue(result, "data");
                    if( !TextUtils.isEmpty(status_data) ) {
                        JSONObject jsonObject = JSONObject.parseObject(status_data);
                        // A value of 1 means a pushed reminder or advice exists. Any other value,
                        // including 0 for a missing key, greys the icon and makes the entry not
                        // clickable.
                        int menzheng_state = jsonObject.getIntValue("jztx");   //门诊提醒
                        int yongyao_state = jsonObject.getIntValue("yyzd");    //用药建议
                        if( yongyao_state != 1 ) { //当前无推送用药建议
                            Drawable drawable = getResources().getDrawable(R.drawable.medication_grren_circle);
                            ((ImageView) findViewById(R.id.medic_icon)).setImageDrawable(DimenUtil.grayedDrawable(drawable));
                            findViewById(R.id.medication_advice_icon).setClickable(false);
                            findViewById(R.id.medic_icon).setClickable(false);
                        } else {
                            ((ImageView) findViewById(R.id.medic_icon)).setImageResource(R.drawable.medication_grren_circle);
                            findViewById(R.id.medication_advice_icon).setClickable(true);
                        }
                        if( menzheng_state != 1 ) {  //当前无推送门诊提醒
                            Drawable drawable = getResources().getDrawable(R.drawable.menzheng_yellow_circle);
                            ((ImageView) findViewById(R.id.menzheng_icon)).setImageDrawable(DimenUtil.grayedDrawable(drawable));
                            findViewById(R.id.medication_menzheng_icon).setClickable(false);
                            findViewById(R.id.menzheng_icon).setClickable(false);
                        } else {
                            ((ImageView) findViewById(R.id.menzheng_icon)).setImageResource(R.drawable.menzheng_yellow_circle);
                            findViewById(R.id.medication_menzheng_icon).setClickable(true);
                        }
                    }
                    break;
                case SEND_REMIND:
                    showToast(R.string.send_remind_success);
                    break;
                case GET_BASE_INFO: //获取基本信息
                    // Replaces any earlier base info. When parsing yields null, the gender/age,
                    // height/weight and name views keep their previous text.
                    baseInfo = JsonUtils.fromJson(result, "data", BaseInfo.class);    //获取基本信息里面包含有  身高  体重
                    if ( baseInfo != null ) {
                        ((TextView) findViewById(R.id.gender_age)).setText(baseInfo.getUserGender() + "," + baseInfo.getUserAge() + getString(R.string.str_sui));

                        // A missing body-info block gives a null list, which fillPhysicalMeasures
                        // ignores.
                        List<PhysicalItem> physicalItems = baseInfo.getBodyInfo() == null ? null : baseInfo.getBodyInfo().getDetailList();
                        fillPhysicalMeasures( physicalItems ); //自动填充身高 和 体重

                        // Example: height "170" and weight "60" give "170,60", height alone gives
                        // "170", and neither leaves the view as it was.
                        if ( height != null && weight != null ) //显示 身高 和 体重
                            ((TextView) findViewById(R.id.height_weight)).setText(height+","+weight);
                        else if ( height != null ) //只显示 身高
                            ((TextView) findViewById(R.id.height_weight)).setText(height);
                        else if ( weight != null )  //只显示体重
                            ((TextView) findViewById(R.id.height_weight)).setText(weight);

                        // The server's user name is only a display fallback when the patient
                        // carries no name; the patient object itself is not updated.
                        if ( patient.getName() == null && baseInfo.getUserName() != null) {  //获取病人的名字
                            ((TextView) findViewById(R.id.patient_name)).setText(baseInfo.getUserName());
                        }
                    }
                    break;
                case GET_LIVIING_INFO:  //获取生活习惯

                    // The cast needs the list's runtime class to implement Serializable so it can
                    // travel as an intent extra.
                    LivingHabitEntity livingHabitEntity = JsonUtils.parseDataObjectValue(result, LivingHabitEntity.class);
                    Intent intent = new Intent(this, LivingHabitActivity.class);
                    intent.putExtra("livinghabits", (Serializable) livingHabitEntity.getNormalHabitList());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            // A server-reported error shows its parsed message for every request type alike.
            showToast(parseMessage(result));
        }
    }

    /**
     * Scans the measurements for items whose name equals the localized height or weight label.
     * Null items and items with empty content are skipped, and a later matching item overwrites an
     * earlier one. The fields are not cleared first, so a value found in a previous response
     * remains if the new list lacks it.
     */
    private void fillPhysicalMeasures(List<PhysicalItem> physicalItems) {
        if (physicalItems != null) {
            int size = physicalItems.size();
            PhysicalItem item;
            for (int i = 0; i < size; i++) {
                item = physicalItems.get(i);
                if (item != null) {
                    String result = item.getDetailContent();
                    if ( TextUtils.isEmpty(result) ) continue;
                    String name = item.getDetailName();
                    if      ( getString(R.string.physical_height).equals(name)) height = result;
                    else if ( getString(R.string.physical_weight).equals(name)) weight = result;
                }
            }
        }
    }

    @Override
    public void onFailure(RequestType type, int requestCode, String error, Throwable cause) {
        super.onFailure(type, requestCode, error, cause);
        presenter.removeRequest(type);
        // Transport failures show no message here. Only the pending request and the dialog are
        // cleared, so views that depend on the failed request keep their current text.
        dismissLoadingDialog();
    }

}
