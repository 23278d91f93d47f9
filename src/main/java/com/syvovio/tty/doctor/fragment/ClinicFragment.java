/*
 * Shows the doctor's clinic page: a header with name, avatar, verification badge, reception value
 * and score, three consultation tiles, a three-way online status switch, and rows that open other
 * clinic screens. Whenever the page is resumed or shown and the cache reports the user as
 * authenticated, it asks ClinicModel for the doctor's info. onSuccess parses that reply, redraws
 * only the badges whose value changed since the previous reply, and writes the name and status to
 * the cache. Checking a status button sends an update; success triggers a new info fetch, while
 * failure or rejection makes restoreStatus put the buttons back. The ignoreCheckChange flag keeps
 * button changes made by code from sending requests.
 */
package com.syvovio.tty.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.db.domain.DoctorInfo;
import com.syvovio.tty.doctor.diagnose.BankAccountActivity;
import com.syvovio.tty.doctor.diagnose.ClinicModel;
import com.syvovio.tty.doctor.diagnose.ConsultWithPicAndTextActivity;
import com.syvovio.tty.doctor.diagnose.ConsultWithZxActivity;
import com.syvovio.tty.doctor.diagnose.DiscountClinicActivity;
import com.syvovio.tty.doctor.diagnose.DoctorScoreDetailActivity;
import com.syvovio.tty.doctor.diagnose.EditDoctorInfoActivity;
import com.syvovio.tty.doctor.diagnose.GetMoneyActivity;
import com.syvovio.tty.doctor.diagnose.MedicBagActivity;
import com.syvovio.tty.doctor.diagnose.PatientCommentActivity;
import com.syvovio.tty.doctor.diagnose.ReplyTemplateActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.SettingActivity;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.video.ECLoginService;
import com.syvovio.tty.doctor.view.CircleImageView;
import com.syvovio.tty.doctor.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

/**
 * 诊所界面
 *
 */
public class ClinicFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Header values: the reception value from the info reply, the verification badge, and the
     * exchange score.
     */
    private TextView servicesTimeView, authedStatusView, monthCodeView;

    private RadioGroup onlineStatusGroup;

    private RadioButton onlineButton, textOnlineButton, offlineButton;

    private ClinicModel model;

    private LinearLayout monthCodeLayout;

    private CircleImageView avatarView;

    /**
     * Set true while code calls setChecked on the status buttons, so onCheckedChanged returns
     * early instead of sending the server's own status back as an update.
     */
    private boolean ignoreCheckChange = false;

    /**
     * True only after a reply whose zgStatus was 2 or 4; it gates the consultation, free
     * diagnosis, medic bag, bank account and patient comment screens.
     */
    private boolean authed = false;

    /**
     * Last parsed info reply; it is null before the first reply and after a failed fetch, and most
     * service clicks then show an error toast instead of opening a screen.
     */
    private DoctorInfo doctorInfo;

    /**
     * Values from the previous info reply. Starting at -1 means a first reply with any other value
     * draws its badge, and later replies redraw a badge only when its value changes; restoreStatus
     * also reads lastStatus.
     */
    private int lastTwzxFlag = -1, lastDhzxFlag = -1, lastSpzxFlag = -1, lastStatus = -1, lastZgStatus = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.clinic_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up and the model is created here, which runs before onResume; onReload
        // and the click and reply handlers rely on these fields.
        super.onActivityCreated(savedInstanceState);

        //标题栏
        TitleBarView titleBar = (TitleBarView) getView().findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.personal_clinct);
        titleBar.setRightViewIcon(R.drawable.personal_setting_selector);
        titleBar.setOnRightViewClickListener(this);
        titleBar.setLeftViewVisible(false);

        //在线状态开关按钮
        onlineStatusGroup = (RadioGroup) getView().findViewById(R.id.online_status_radiogroup);
        onlineButton = (RadioButton) getView().findViewById(R.id.online_rbtn);
        textOnlineButton = (RadioButton) getView().findViewById(R.id.text_online_rbtn);
        offlineButton = (RadioButton) getView().findViewById(R.id.offline_rbtn);
        // Status button changes go to onCheckedChanged, which turns them into update requests.
        onlineStatusGroup.setOnCheckedChangeListener(this);

        //对外服务的时间
        servicesTimeView = (TextView) getView().findViewById(R.id.services_time);

        //认证状态
        authedStatusView = (TextView) getView().findViewById(R.id.is_authed);

        //头像预览
        avatarView = (CircleImageView) getView().findViewById(R.id.user_avantar);

        //积分信息
        monthCodeLayout = (LinearLayout) getView().findViewById(R.id.ll_month_code);
        monthCodeLayout.setOnClickListener(this);
        monthCodeView = (TextView) monthCodeLayout.findViewById(R.id.month_code);

        //图文咨询
        View consultWithPicTextView = getView().findViewById(R.id.consult_with_pic_text);
        // The three consultation tiles share one layout, so their description, image and open
        // badge views are found by the same ids inside each tile.
        TextView consulDesc = ((TextView) consultWithPicTextView.findViewById(R.id.clinic_service_desc));
        consulDesc.setText(R.string.consult_with_pic_text);
        ((ImageView) consultWithPicTextView.findViewById(R.id.clinic_service_img)).setBackgroundResource(R.drawable.consult_with_pic_text);

        //电话咨询
        View consultWithTelView = getView().findViewById(R.id.consult_with_tel);
        ((TextView) consultWithTelView.findViewById(R.id.clinic_service_desc)).setText(R.string.consult_with_tel);
        ((ImageView) consultWithTelView.findViewById(R.id.clinic_service_img)).setBackgroundResource(R.drawable.consult_with_phone);

        //视频咨询
        View consultOnlineView = getView().findViewById(R.id.consult_online);
        ((TextView) consultOnlineView.findViewById(R.id.clinic_service_desc)).setText(R.string.consult_online);
        ((ImageView) consultOnlineView.findViewById(R.id.clinic_service_img)).setBackgroundResource(R.drawable.consult_online);

        //认证状态栏
        getView().findViewById(R.id.edit_authed_info_parent).setOnClickListener(this);

        //其他服务项目
        View diagnoseForFreeView = getView().findViewById(R.id.diagnose_for_free);
        // The other service rows share an item_desc text view, filled here from string resources.
        diagnoseForFreeView.setOnClickListener(this);
        ((TextView) diagnoseForFreeView.findViewById(R.id.item_desc)).setText(R.string.diagnose_for_free);
        View authedDoctorView = getView().findViewById(R.id.authed_doctor);
        authedDoctorView.setOnClickListener(this);
        ((TextView) authedDoctorView.findViewById(R.id.item_desc)).setText(R.string.authed_doctors);
        View patientsAssessmentView = getView().findViewById(R.id.patients_assessment);
        patientsAssessmentView.setOnClickListener(this);
        ((TextView) patientsAssessmentView.findViewById(R.id.item_desc)).setText(R.string.patients_assessment);
        View benefitsRecordView = getView().findViewById(R.id.benefits_record);
        benefitsRecordView.setOnClickListener(this);
        ((TextView) benefitsRecordView.findViewById(R.id.item_desc)).setText(R.string.benefits_record);
        View bankAccountView = getView().findViewById(R.id.bank_account);
        bankAccountView.setOnClickListener(this);
        ((TextView) bankAccountView.findViewById(R.id.item_desc)).setText(R.string.bank_account);
        View replyTemplateView = getView().findViewById(R.id.reply_template_bag);
        replyTemplateView.setOnClickListener(this);
        ((TextView) replyTemplateView.findViewById(R.id.item_desc)).setText(R.string.my_template_bag);

        //编辑个人信息
        getView().findViewById(R.id.edit_authed_info).setOnClickListener(this);

        //咨询服务点击
        getView().findViewById(R.id.consult_with_pic_text).setOnClickListener(this);
        getView().findViewById(R.id.consult_with_tel).setOnClickListener(this);
        getView().findViewById(R.id.consult_online).setOnClickListener(this);

        // The model is created last and reports its replies back to this fragment's onSuccess and
        // onFailure.
        model = new ClinicModel(getActivity());
        model.setHttpListener(this);
    }

    /**
     * Extras are key, value pairs and are added only when their count is even and non-zero; an odd
     * count starts the activity with no extras. E.g. ("k1","a","k2","b") has length 4: i=0 puts
     * k1=a, i=2 puts k2=b, and odd i are skipped.
     */
    private void startActivityWithExtras(Class<? extends Activity> cls, String... extras) {
        final int length = extras.length;
        Intent intent = new Intent(getActivity(), cls);
        if (length != 0 && length % 2 == 0) {
            for (int i = 0; i < length - 1; i++) {
                if (i % 2 == 0) {
                    intent.putExtra(extras[i], extras[i + 1]);
                }
            }
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume fetches the doctor info again, so the page shows the server's data after
        // returning from a screen opened here.
        onReload();
    }

    @Override
    public void onReload() {
        // Nothing is requested while the fragment is hidden or the cache reports the user as not
        // authenticated; otherwise a loading dialog stays up until onSuccess or onFailure closes
        // it.
        if (!isHidden() && Cache.getInstance().isAuthed()) {
            showLoading();
            model.getDoctorInfo(Cache.getInstance().getUserId());
            onlineStatusGroup.setEnabled(true);
            // The avatar is reloaded only when the cached user has a portrait, with
            // default_portrait as the placeholder.
            if (Cache.getInstance().getUser().getPortrait() != null) {
                ImageLoaderHelper.displayImage(avatarView, Cache.getInstance().getUser().getPortrait(),
                        R.drawable.default_portrait);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Mirrors onReload but uses the new hidden value, because showing a hidden fragment calls
        // this method and not onResume.
        if (!hidden && Cache.getInstance().isAuthed()) {
            showLoading();
            model.getDoctorInfo(Cache.getInstance().getUserId());
            onlineStatusGroup.setEnabled(true);
            if (Cache.getInstance().getUser().getPortrait() != null) {
                ImageLoaderHelper.displayImage(avatarView, Cache.getInstance().getUser().getPortrait(),
                        R.drawable.default_portrait);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Settings, score detail, benefits record and reply templates open at once; the
        // consultation, free diagnosis and medic bag rows need both doctorInfo and authed, and
        // show a toast otherwise.
        switch (v.getId()) {
            case R.id.titlebar_right_layout: {
                startActivityWithExtras(SettingActivity.class);
            }
            break;

            case R.id.edit_authed_info_parent:
            case R.id.edit_authed_info: {
                {
                    // Editing needs only doctorInfo, not verification.
                    if (doctorInfo != null) {
                        startActivityWithExtras(EditDoctorInfoActivity.class);
                    } else {
                        showToast(R.string.acquiring_doctor_info_error);
                    }
                }

            }
            break;

            case R.id.ll_month_code: {
                startActivityWithExtras(DoctorScoreDetailActivity.class);

            }
            break;

            case R.id.consult_with_pic_text: {
                if (doctorInfo != null) {

                    if (authed) {
                        // Numbers are turned into strings with "" + value because the helper only
                        // takes string extras.
                        startActivityWithExtras(ConsultWithPicAndTextActivity.class,
                                "twzx_flag", "" + doctorInfo.getTwzxFlag(),
                                "twzx_price", "" + doctorInfo.getTwzxPrice());
                    } else {
                        showToast(R.string.auth_failed);
                    }
                } else {
                    showToast(R.string.acquiring_doctor_info_error);
                }
            }
            break;
            case R.id.consult_with_tel: {
                if (doctorInfo != null) {
                    if (authed) {
                        // Phone and video consultation share one screen, told apart by
                        // zx_type_flag TYPE_DH or TYPE_SP, each with its own flag, price and
                        // period from the info reply.
                        startActivityWithExtras(ConsultWithZxActivity.class,
                                "zx_type_flag", "TYPE_DH",
                                "zx_flag", "" + doctorInfo.getDhzxFlag(),
                                "zx_price", "" + doctorInfo.getDhzxPrice(),
                                "zx_period", doctorInfo.getConsultPeroid());
                    } else {
                        showToast(R.string.auth_failed);
                    }
                } else {
                    showToast(R.string.acquiring_doctor_info_error);
                }
            }
            break;

            case R.id.consult_online: {
                if (doctorInfo != null) {
                    if (authed) {
                        startActivityWithExtras(ConsultWithZxActivity.class,
                                "zx_type_flag", "TYPE_SP",
                                "zx_flag", "" + doctorInfo.getSpzxFlag(),
                                "zx_price", "" + doctorInfo.getSpzxPrice(),
                                "zx_period", doctorInfo.getSpzxPeriod());
                    } else {
                        showToast(R.string.auth_failed);
                    }
                } else {
                    showToast(R.string.acquiring_doctor_info_error);
                }
            }
            break;

            case R.id.diagnose_for_free: {
                if (doctorInfo != null) {
                    if (authed) {
                        startActivityWithExtras(DiscountClinicActivity.class);
                    } else {
                        showToast(R.string.auth_failed);
                    }
                } else {
                    showToast(R.string.acquiring_doctor_info_error);
                }
            }
            break;

            case R.id.authed_doctor: {
                if (doctorInfo != null) {
                    if (authed) {
                        startActivityWithExtras(MedicBagActivity.class);
                    } else {
                        showToast(R.string.auth_failed);
                    }
                } else {
                    showToast(R.string.acquiring_doctor_info_error);
                }
            }
            break;

            case R.id.patients_assessment: {
                // Unlike the rows above, this needs no doctorInfo and shows no toast when not
                // authed.
                if (authed) {
                    startActivityWithExtras(PatientCommentActivity.class);
                }
            }
            break;

            case R.id.benefits_record: {
                startActivityWithExtras(GetMoneyActivity.class);
            }
            break;

            case R.id.bank_account: {

                // Info is checked first, then verification, each with its own toast.
                if (doctorInfo == null) {
                    showToast(R.string.doc_info_no_get);
                } else if (!authed) {
                    showToast(R.string.auth_failed);
                } else {
                    startActivityWithExtras(BankAccountActivity.class);
                }

            }
            break;

            case R.id.reply_template_bag: {
                startActivityWithExtras(ReplyTemplateActivity.class);
            }
            break;
        }
    }


    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseData) {

        // A reply that arrives after the fragment is detached is dropped before getView or
        // BaseFragment's token check runs.
        if (!isAdded()) {
            return;
        }
        // The token check may open the login screen and finish the host; handling below still
        // continues.
        super.onSuccess(requestType, statusCode, responseData);
        // The request type is removed from the model and the loading dialog is closed whether or
        // not the business code is 0.
        model.removeRequest(requestType);
        dismissLoadingDialog();

        try {
            // isSuccess throws JSONException on a body it cannot parse; the catch below reports
            // it.
            if (isSuccess(statusCode, responseData)) {

                switch (requestType) {
                    case GET_DOCTOR_INFO: {

                        // The data object is mapped to DoctorInfo; a null result leaves the page
                        // and doctorInfo as they were.
                        DoctorInfo info = JsonUtils.fromJson(responseData, "data", DoctorInfo.class);
                        if (info != null) {
                            doctorInfo = info;
                            TextView consultWithPicTextOpenView = (TextView) getView().findViewById(R.id.consult_with_pic_text)
                                    .findViewById(R.id.clinic_service_open);
                            TextView userNameView = (TextView) getView().findViewById(R.id.user_name);

                            //名字
                            String name = info.getName();
                            // An empty name falls back to the login passed through hidePhoneNo,
                            // and only a non-empty name is written to the cached user.
                            if (!TextUtils.isEmpty(name)) {
                                userNameView.setText(name);
                                Cache.getInstance().getUser().setName(name);
                            } else {
                                userNameView.setText(AppInfoUtil.hidePhoneNo(Cache.getInstance().getLogin()));
                            }

                            //设置图文咨询问诊服务开通情况
                            int twzxFlag = info.getTwzxFlag();
                            // Flag 1 shows opened, 0 shows not opened, and any other value shows
                            // under construction. E.g. a first reply with twzxFlag=1 against -1
                            // draws opened; a second reply with 1 skips the view update.
                            if (lastTwzxFlag != twzxFlag) {
                                if (twzxFlag == 1) {
                                    consultWithPicTextOpenView.setBackgroundResource(R.drawable.already_open_service);
                                    consultWithPicTextOpenView.setText(R.string.already_opened);
                                } else if (twzxFlag == 0) {
                                    consultWithPicTextOpenView.setBackgroundResource(R.drawable.not_authed);
                                    consultWithPicTextOpenView.setText(R.string.not_opend);
                                } else {
                                    consultWithPicTextOpenView.setBackgroundResource(R.drawable.auth_failed);
                                    consultWithPicTextOpenView.setText(R.string.constructing);
                                }
                            }
                            lastTwzxFlag = twzxFlag;

                            //电话咨询
                            TextView consultWithTelOpenView = (TextView) getView().findViewById(R.id.consult_with_tel)
                                    .findViewById(R.id.clinic_service_open);
                            int dhzxFlag = info.getDhzxFlag();
                            // Same mapping as the picture-text flag, applied to the phone tile.
                            if (lastDhzxFlag != dhzxFlag) {
                                if (dhzxFlag == 1) {
                                    consultWithTelOpenView.setBackgroundResource(R.drawable.already_open_service);
                                    consultWithTelOpenView.setText(R.string.already_opened);
                                } else if (dhzxFlag == 0) {
                                    consultWithTelOpenView.setBackgroundResource(R.drawable.not_authed);
                                    consultWithTelOpenView.setText(R.string.not_opend);
                                } else {
                                    consultWithTelOpenView.setBackgroundResource(R.drawable.auth_failed);
                                    consultWithTelOpenView.setText(R.string.constructing);
                                }
                            }
                            lastDhzxFlag = dhzxFlag;

                            //视频咨询
                            TextView consultOnlineOpenView = (TextView) getView().findViewById(R.id.consult_online)
                                    .findViewById(R.id.clinic_service_open);
                            int spzxFlag = info.getSpzxFlag();
                            // Same mapping again, for the video tile.
                            if (lastSpzxFlag != spzxFlag) {
                                if (spzxFlag == 1) {
                                    consultOnlineOpenView.setBackgroundResource(R.drawable.already_open_service);
                                    consultOnlineOpenView.setText(R.string.already_opened);
                                } else if (spzxFlag == 0) {
                                    consultOnlineOpenView.setBackgroundResource(R.drawable.not_authed);
                                    consultOnlineOpenView.setText(R.string.not_opend);
                                } else {
                                    consultOnlineOpenView.setBackgroundResource(R.drawable.auth_failed);
                                    consultOnlineOpenView.setText(R.string.constructing);
                                }
                            }
                            lastSpzxFlag = spzxFlag;

                            //设置当前的状态
                            ignoreCheckChange = true;
                            // The flag stays true until all setChecked calls below finish, so the
                            // server's status is not echoed back as an update.
                            int status = info.getStatus();

                            // Status 1 checks online, stores 1 and logs into ECLoginService when
                            // the user has a ytx account; 0 and 2 check offline or text-only,
                            // store that code and log out. Other values change no button but still
                            // become lastStatus.
                            if (lastStatus != status) {
                                if (status == 1) {
                                    onlineButton.setChecked(true);
                                    Cache.getInstance().setDoctorStatus(1);
                                    //登录话机
                                    User user = Cache.getInstance().getUser();
                                    if (user != null && user.getYtxAccount() != null) {
                                        ECLoginService.login(user.getYtxAccount());
                                    }
                                } else if (status == 0) {
                                    offlineButton.setChecked(true);
                                    Cache.getInstance().setDoctorStatus(0);
                                    //退出话机
                                    ECLoginService.logout();
                                } else if (status == 2) {
                                    textOnlineButton.setChecked(true);
                                    Cache.getInstance().setDoctorStatus(2);
                                    //退出话机
                                    ECLoginService.logout();
                                }
                            }
                            lastStatus = status;

                            ignoreCheckChange = false;

                            //认证状态
                            int zgStatus = info.getZgStatus();
                            // zgStatus 2 or 4 counts as verified, 1 as under review, and any other
                            // value as not verified; authed changes only with the badge, so equal
                            // replies keep its last value.
                            if (zgStatus != lastZgStatus) {

                                if (zgStatus == 2 || zgStatus == 4) {
                                    authedStatusView.setBackgroundResource(R.drawable.already_authed);
                                    authedStatusView.setText(R.string.already_checked);
                                    authed = true;
                                } else if (zgStatus == 1) {
                                    authedStatusView.setBackgroundResource(R.drawable.auth_failed);
                                    authedStatusView.setText(R.string.checking_in);
                                    authed = false;
                                } else {
                                    authedStatusView.setBackgroundResource(R.drawable.not_authed);
                                    authedStatusView.setText(R.string.not_checked);
                                    authed = false;
                                }
                            }
                            lastZgStatus = zgStatus;

                            //对外服务时间
                            servicesTimeView.setText(String.valueOf(info.getReception()));
                            //积分
                            monthCodeView.setText(String.valueOf(info.getExchangeScore()));

                        }
                    }
                    break;

                    case UPDATE_DOCTOR_INFO: {
                        // A saved status triggers a fresh info fetch, so the badges, cache and
                        // lastStatus follow the server's record; no loading dialog is shown for
                        // this fetch.
                        showToast(R.string.update_status_success);
                        model.getDoctorInfo(Cache.getInstance().getUserId());
                    }
                    break;
                }
            } else {
                // For a nonzero code or a non-200 status the server's message field is shown; a
                // rejected status change puts the buttons back through restoreStatus.
                JSONObject jsonObject = JSON.parseObject(responseData);
                showToast(jsonObject.getString("message"));
                if (requestType == RequestType.UPDATE_DOCTOR_INFO) {
                    restoreStatus();
                }
            }
        } catch (JSONException e) {
            // Malformed replies are logged and reported to the analytics service with the request
            // name and the raw body.
            e.printStackTrace();
            MobclickAgent.reportError(getActivity(), "ClinicFragment onSuccess JSONException requestType:" + requestType.name() + " responseString:" + responseData);
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseData, Throwable error) {
        // BaseFragment's onFailure does nothing, so there is no token check on this path.
        super.onFailure(requestType, statusCode, responseData, error);

        model.removeRequest(requestType);
        dismissLoadingDialog();
        switch (requestType) {
            case GET_DOCTOR_INFO: {
                // Clearing doctorInfo makes the service rows show an error toast until a later
                // fetch succeeds; the last values are kept, so unchanged badges are not redrawn
                // then.
                doctorInfo = null;
                showToast(R.string.acquiring_doctor_info_error);
            }
            break;

            case UPDATE_DOCTOR_INFO: {
                showToast(R.string.update_status_failed);
                // The button the user chose is reverted to the last known server status.
                restoreStatus();
            }
            break;
        }
    }

    /**
     * Puts the buttons and cache back on the last status the server sent, after an update it
     * rejected or that failed.
     */
    private void restoreStatus() {
        // lastStatus -1 means no info reply has arrived, and the buttons are left as the user set
        // them. E.g. with lastStatus 0, a failed switch to online re-checks offline and stores 0
        // without sending a new request.
        if (lastStatus >= 0) {
            ignoreCheckChange = true;
            if (lastStatus == 1) {
                onlineButton.setChecked(true);
            } else if (lastStatus == 2) {
                textOnlineButton.setChecked(true);
            } else if (lastStatus == 0) {
                offlineButton.setChecked(true);
            }
            Cache.getInstance().setDoctorStatus(lastStatus);
            ignoreCheckChange = false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Changes made by code while ignoreCheckChange is set are not sent.
        if (ignoreCheckChange == true) {
            return;
        }
        // The new button stays checked while the request runs; success fetches the info again, and
        // failure or rejection calls restoreStatus.
        switch (checkedId) {
            case R.id.online_rbtn:
                // This button sends status 1, text only sends 2, and offline sends 0, the codes the
                // info reply uses. A request is sent only when the user is authenticated.
                showLoading();
                if (Cache.getInstance().isAuthed()) {
                    showLoadingDialog(R.string.update_status_online);
                    model.updateDoctorStatus(Cache.getInstance().getUserId(), "1");
                }
                break;
            case R.id.text_online_rbtn:
                showLoading();
                if (Cache.getInstance().isAuthed()) {
                    showLoadingDialog(R.string.update_status_online);
                    model.updateDoctorStatus(Cache.getInstance().getUserId(), "2");
                }
                break;
            // Offline shows only the offline message, and only when the user is authenticated.
            case R.id.offline_rbtn:
                if (Cache.getInstance().isAuthed()) {
                    showLoadingDialog(R.string.update_status_offline);
                    model.updateDoctorStatus(Cache.getInstance().getUserId(), "0");
                }
                break;
        }
    }
}
