/*
 * Shows one patient self-test result and lets the doctor write and submit an evaluation of it.
 * onCreate needs TAG_PATIENT and EXTRA_TEST_RESULT_TOPIC_ID and sends two requests, base info and
 * result detail. onSuccess routes each response by RequestType: base info fills the patient
 * header, and the detail goes to showDetail. showDetail builds the per-topic score rows and calls
 * setupScaleTabs for one tab and fragment per topic. The draft evaluation is cached under cacheKey
 * in onStop, restored for results that are not yet evaluated, and removed after a save or when the
 * result is already evaluated.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.db.domain.BaseInfo;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.db.domain.PatientSelfTestDetail;
import com.syvovio.tty.doctor.db.domain.SelfTestUttis;
import com.syvovio.tty.doctor.fragment.ScaleResultFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.PatientApi;
import com.syvovio.tty.doctor.util.DataCache;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeathEvaluate extends BaseActivity implements View.OnClickListener {
    /**
     * Set only from the GET_SELF_TEST_RESULT response; saveValuateReport reads its id, and the
     * submit button gets its listener only after it is set.
     */
    PatientSelfTestDetail selfTestDetail;
    HorizontalScrollView scrollView;
    List<ScaleResultFragment> fragments;
    RadioGroup tabGroup;
    RelativeLayout rootLayout;
    /**
     * Not assigned anywhere in this class, so it stays 0 and the first topic's tab and fragment
     * are shown first.
     */
    int selectedIndex;
    private LinearLayout detailLayout;
    private TextView nameView;
    private TextView genderView;
    private TextView ageView;
    private LinearLayout itemContainer;
    private TextView resultTimeView;
    private TextView replyTemplateView;
    EditText evaluateEdit;

    private HealthAlertDialog dialog;
    PatientApi presenter;
    private IndividualServiceModel serviceModel;
    private Patient patient;
    private BaseInfo baseInfo;
    private int evaluateMode;
    /**
     * Built from the class name, 0 and topicId, so each test topic keeps its own draft in the
     * cache.
     */
    private String cacheKey;
    private DataCache cache;
    /**
     * Turned off after a successful save so that onStop does not write the submitted text back as
     * a draft.
     */
    private boolean draftEnabled = true;
    /**
     * Fragment currently shown under frag_container; the tab listener hides it when another tab is
     * checked.
     */
    private ScaleResultFragment currentFragment;
    float scaleFactor;
    private final int requestCode = 10001;
    /**
     * Value 1 comes from the record list screen and switches showDetail to the doctor-reply view.
     */
    private int sourceTag = -1;
    private int topicId = -1;

    /**
     * 提交医生的测评报告
     */
    void saveValuateReport() {
        // Text is trimmed, so input made only of whitespace counts as empty and is rejected.
        String content = evaluateEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.str_evaluate_report_not_null);
        } else {
            // Uses the id of the loaded detail, not the topicId extra.
            int id = selfTestDetail.getId();
            showLoadingDialog();
            presenter.saveHealthValuateReport(id, content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_evaluate);
        setTitle(R.string.str_health_evaluate_tip);

        Intent intent = getIntent();
        if (intent != null) {
            patient = (Patient) intent.getSerializableExtra("TAG_PATIENT");
            // Mode 11001 is the default when no mode is passed; the mode only decides what happens
            // after a successful save.
            evaluateMode = intent.getIntExtra("TAG_EVALUATE_MODE", 11001);
            sourceTag = intent.getIntExtra("EXTRA_TAG", -1);
            topicId = intent.getIntExtra("EXTRA_TEST_RESULT_TOPIC_ID", -1);
            // Both extras are required; the detail request and the cache key depend on topicId.
            if (patient == null || topicId == -1) {
                showToast(R.string.data_error);
                finish();
            } else {
                cacheKey =
                        DimenUtil.createUniqueKey(this.getClass().getSimpleName(), 0, topicId);
                cache = DataCache.get(this);
                scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollView);
                rootLayout = (RelativeLayout) findViewById(R.id.layout);
                tabGroup = (RadioGroup) findViewById(R.id.rg);
                detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
                itemContainer = (LinearLayout) detailLayout.findViewById(R.id.item_container);
                nameView = (TextView) detailLayout.findViewById(R.id.patient_name);
                ageView = (TextView) detailLayout.findViewById(R.id.patient_age);
                genderView = (TextView) detailLayout.findViewById(R.id.patient_gender);
                resultTimeView = (TextView) findViewById(R.id.result_time_tv);
                replyTemplateView = (TextView) findViewById(R.id.reply_template);
                evaluateEdit = (EditText) findViewById(R.id.doctor_evaluate_content);
                presenter = new PatientApi(this, this);
                serviceModel = new IndividualServiceModel(this);
                serviceModel.setHttpListener(this);
                // One loading dialog covers both requests, and each response handler dismisses it,
                // so it closes at the first response.
                showLoadingDialog();
                presenter.getBaseInfo(patient.getId());
                presenter.getSelfTestResultDetail(topicId);
            }
        } else {
            showToast(R.string.data_error);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same code that onClick uses to start the template picker.
        int REQUEST_CODE = 10001;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // The chosen template text replaces the whole current draft.
                String content = data.getStringExtra("TAG_RESULT_SELECT_CONTENT");
                evaluateEdit.setText(content);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_template:
                Intent intent = new Intent(this, HeathEvaluateTemplate.class);
                // The chosen text comes back as TAG_RESULT_SELECT_CONTENT through
                // onActivityResult.
                intent.putExtra("TAG_CHOOSE_MODE", 1003);
                intent.putExtra("TAG_TEMPLATE_TYPE", 1102);
                intent.putExtra("TAG_TEMPLATE_TITLE", getString(R.string.my_template_bag));
                startActivityForResult(intent, 10001);
                break;
            case R.id.submit_valuate_report:
                // The confirmation dialog is built once and reused on later taps.
                if (dialog == null) {
                    dialog = new HealthAlertDialog.Builder(this).setMessage(R.string
                            .str_submit_evaluate_tip)
                            .setNegativeButton(R.string.str_cancel,
                                    new EvaluateDismissListener(this))
                            .setPositiveButton(R.string.str_sure,
                                    new EvaluateConfirmListener(this)).setCancelable(true).create();
                }
                dialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        String content = evaluateEdit.getText().toString().trim();
        // Leaving the screen saves the draft. Empty text does not overwrite an earlier entry, so
        // clearing the box and leaving keeps the old draft in the cache.
        if (draftEnabled && !TextUtils.isEmpty(content)) {
            cache.put(cacheKey, content);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        // Responses are released from both presenter and serviceModel, since both report to this
        // activity.
        presenter.removeRequest(type);
        serviceModel.removeRequest(type);
        dismissLoadingDialog();
        if (isSuccess(statusCode, content)) {

            switch (type) {
                case GET_BASE_INFO:
                    baseInfo = JsonUtils.fromJson(content, "data", BaseInfo.class);
                    if (baseInfo != null) {
                        nameView.setText(baseInfo.getUserName());
                        genderView.setText(baseInfo.getUserGender());
                        ageView.setText(getString(R.string.str_patient_age, baseInfo
                                .getUserAge()));
                    }
                    break;
                case SET_YELLOW_WARNING_READ:
                    showToast(R.string.str_operate_success);
                    finish();
                    break;
                case SET_SAVE_VALUATE_REPORT:
                    // Removing the draft and turning off draftEnabled before finish keeps onStop
                    // from saving the submitted text again.
                    cache.remove(cacheKey);
                    draftEnabled = false;
                    // 11002 is the mode set by the record list; RESULT_OK there reloads the list.
                    // 11001 just closes. 11003 stays open and switches to read-only, stamped with
                    // the current time.
                    if (evaluateMode == 11002) {
                        showToast(R.string.str_operate_success);
                        setResult(RESULT_OK);
                        finish();
                    } else if (evaluateMode == 11001) {
                        showToast(R.string.str_operate_success);
                        finish();
                    } else if (evaluateMode == 11003) {
                        evaluateEdit.setEnabled(false);
                        replyTemplateView.setVisibility(View.GONE);
                        resultTimeView.setVisibility(View.VISIBLE);
                        findViewById(R.id.submit_valuate_report).setVisibility(View.GONE);
                        resultTimeView.setText(ChatTimeUtils.getTimestampString(new Date(), this));
                    }
                    break;
                case GET_SELF_TEST_RESULT:
                    selfTestDetail = JsonUtils.parseDataObjectValue(content,
                            PatientSelfTestDetail.class);
                    // If parsing yields null, nothing is shown and no submit listener is set.
                    if (selfTestDetail != null) {
                        showDetail(selfTestDetail);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showToast(parseMessage(content));
            // Only a failed detail request closes the screen, since there is nothing to show
            // without it; other failures just toast.
            switch (type) {
                case GET_SELF_TEST_RESULT:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable t) {
        super.onFailure(type, statusCode, content, t);
        presenter.removeRequest(type);
        serviceModel.removeRequest(type);
        dismissLoadingDialog();
        showToast(R.string.request_error);
        switch (type) {
            case GET_SELF_TEST_RESULT:
                finish();
                break;
            default:
                break;
        }
    }

    private void showDetail(PatientSelfTestDetail detail) {
        // Status 2 is the one labelled as evaluated below. Such a result is read-only, and its
        // cached draft is dropped.
        if (detail.getStatus() == 2) {
            setTitle("健康测评结果详情");
            cache.remove(cacheKey);
            evaluateEdit.setEnabled(false);
            replyTemplateView.setVisibility(View.GONE);
            resultTimeView.setVisibility(View.VISIBLE);

            findViewById(R.id.submit_valuate_report).setVisibility(View.GONE);
        } else {
            evaluateEdit.setEnabled(true);
            // Restores this topic's cached draft; the template and submit listeners are set only
            // in this branch.
            evaluateEdit.setText(cache.getAsString(cacheKey));
            this.replyTemplateView.setOnClickListener(this);
            findViewById(R.id.submit_valuate_report).setOnClickListener(this);
        }

        detailLayout.findViewById(R.id.arrow).setVisibility(View.GONE);
        if (detail.getStatus() == 2) {
            ((TextView) detailLayout.findViewById(R.id.state)).setText(R.string.str_evaluated);
        } else {
            ((TextView) detailLayout.findViewById(R.id.state)).setText(R.string
                    .health_test_comment_null);
        }
        // A result time means a saved evaluation exists. Its text replaces any restored draft, and
        // the time is shown in place of the template link.
        if (detail.getResultTime() > 0) {
            resultTimeView.setVisibility(View.VISIBLE);
            replyTemplateView.setVisibility(View.GONE);
            resultTimeView.setText(ChatTimeUtils.getTimestampString(new Date(detail.getResultTime
                    ()), this));
            evaluateEdit.setText(detail.getResult());
        }
        List<SelfTestUttis> uttis = detail.getUttis();
        TextView createTime = (TextView) detailLayout.findViewById(R.id.create_time);
        // A zero or negative commit time shows the before-upload label instead of a date.
        if (detail.getCommitTime() > 0) {
            createTime.setText(ChatTimeUtils.getTimestampString(new Date(detail.getCommitTime
                    ()), this));
        } else {
            createTime.setText(R.string.health_test_before_upload);
        }
        // Each topic adds a row with its name, total score and risk icon. A divider goes between
        // rows, so 3 topics give row, line, row, line, row.
        if (uttis != null && uttis.size() > 0) {
            SelfTestUttis t;
            for (int i = 0; i < uttis.size(); i++) {
                t = uttis.get(i);
                RelativeLayout item = (RelativeLayout) LayoutInflater.from(this)
                        .inflate(R.layout.simple_item_with_right_img_layout, null);
                item.setPadding(0, DimenUtil.dip2px(this, 4), 0, DimenUtil.dip2px
                        (this, 4));
                TextView name = (TextView) item.findViewById(R.id.item_name);
                TextView score = (TextView) item.findViewById(R.id.item_score);
                name.setText(t.getTopicName());
                ImageView icon = (ImageView) item.findViewById(R.id.item_icon);
                score.setText(t.getTotal()+"分");
                icon.setVisibility(View.VISIBLE);
                String level = null;
                // A missing assessment or level, or a level other than red, yellow or green,
                // leaves the icon from the row layout.
                if(t.getRiskAssessment() != null) {
                    if(t.getRiskAssessment().getLevel() != null){
                        level = t.getRiskAssessment().getLevel();
                    }
                }
                if(level != null) {
                    switch (level) {
                        case "red":
                            icon.setImageResource(R.drawable.health_notice_red);
                            break;
                        case "yellow":
                            icon.setImageResource(R.drawable.health_notice_yellow);
                            break;
                        case "green":
                            icon.setImageResource(R.drawable.health_notice_green);
                            break;
                        default:
                            break;
                    }
                }
                itemContainer.addView(item);

                if (i < uttis.size() - 1) {
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams
                                    .MATCH_PARENT, DimenUtil.dip2px(this, 2));

                    View line = new View(this);
                    line.setLayoutParams(lineParams);
                    line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    line.setBackground(getResources().getDrawable(R.drawable.broken_line_gray));
                    itemContainer.addView(line);
                }
            }

            setupScaleTabs(uttis);
        }

        // For value 1 the reply editor and the tester layout are hidden, and the doctor's name,
        // department, rank, reply time and reply text are shown. For any other value, the
        // evaluated layout is hidden.
        if (sourceTag == 1) {
            findViewById(R.id.reply_layout).setVisibility(View.GONE);
            detailLayout.findViewById(R.id.test_person_layout).setVisibility(View.GONE);
            TextView docName = (TextView) detailLayout.findViewById(R.id.doc_name_tv);
            TextView dept = (TextView) detailLayout.findViewById(R.id.department);
            TextView docTitle = (TextView) detailLayout.findViewById(R.id.doctitle);
            TextView tipDate = (TextView) detailLayout.findViewById(R.id.tip_date_tv);
            TextView tipContent = (TextView) detailLayout.findViewById(R.id.doc_res_tv);

            // Department and rank are filled only when a doctor name is present.
            if(!TextUtils.isEmpty(detail.getDoctorName())) {
                docName.setText(detail.getDoctorName());
                dept.setText(detail.getDeptName());
                docTitle.setText(detail.getRank());
            }

            long tipDateLong = detail.getResultTime();
            if(tipDateLong > 0) {
                tipDate.setText(ChatTimeUtils.getTimestampString(new Date(tipDateLong), this));
            }
            if(!TextUtils.isEmpty(detail.getResult())) {
                tipContent.setText(detail.getResult());
            }


        } else {
            detailLayout.findViewById(R.id.evaluated_layout).setVisibility(View.GONE);
        }


    }

    /**
     * 设置评测分数类别Tab
     */
    private void setupScaleTabs(List<SelfTestUttis> lists) {
        // For each topic, one radio button and one fragment are created at the same index i. The
        // button id is i, so a checked id can index fragments directly.
        fragments = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setButtonDrawable(android.R.color.transparent);
            RadioGroup.LayoutParams lp = new RadioGroup
                    .LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DimenUtil.dip2px(this, 5), 0,
                    DimenUtil.dip2px(this, 5), 0);
            rb.setLayoutParams(lp);
            rb.setGravity(Gravity.CENTER);
            rb.setPadding(25, 12, 25, 12);
            rb.setId(i);
            rb.setSingleLine(true);
            rb.setText(lists.get(i).getTopicName());
            rb.setTextSize(14);
            rb.setBackgroundResource(R.drawable.test_tab_selector);
            rb.setTextColor(getResources().getColorStateList(R.color.color_white));
            rb.setTag(lists.get(i));
            // Checked before the change listener is attached, so the initial check does not
            // trigger a fragment switch.
            if (i == selectedIndex)
                rb.setChecked(true);
            tabGroup.addView(rb);

            // Each fragment gets its own index plus the whole list. currentFragment is overwritten
            // on every pass, and the final value comes from the initial commit below.
            currentFragment = new ScaleResultFragment();
            currentFragment.setDatas(i, lists);

            fragments.add(currentFragment);

        }
        // With an empty list there are no tabs or fragments, and nothing is committed.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    default:

                        // Scrolls the tab strip to the checked button's left edge.
                        RadioButton rd = (RadioButton) findViewById(checkedId);
                        scrollView.smoothScrollTo(rd.getLeft(), 0);
                        if (currentFragment != null) {
                            // Switches only while the current fragment is attached and visible. A
                            // fragment is added on its first selection and later only hidden or
                            // shown, so each keeps its own view.
                            if (currentFragment.isAdded() && currentFragment.isVisible()) {
                                Fragment newInstanse = fragments.get(checkedId);
                                if (newInstanse == null) {
                                    return;
                                }

                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                if (!newInstanse.isAdded()) {
                                    ft.add(R.id.frag_container, newInstanse);
                                }
                                ft.hide(currentFragment);
                                ft.show(newInstanse).commit();
                                currentFragment = (ScaleResultFragment) newInstanse;

                            }

                        }
                        break;
                }
            }
        });

        // 设置第一个
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frag_container, fragments.get(selectedIndex));
        ft.show(fragments.get(selectedIndex)).commit();
        currentFragment = fragments.get(selectedIndex);

    }


}
