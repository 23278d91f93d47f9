/*
 * Lists one patient's phone follow-up records page by page, opens a record's detail, lets the
 * doctor select and delete records, and starts a new phone follow-up. The patient comes from the
 * intent, and requests go through ConsultRequest, whose replies come back to onSuccess and
 * onFailure here. pageIndex, needRefresh and noMoreData together decide which page is asked for
 * and whether a returned page replaces or extends the adapter's rows. The title bar's right button
 * switches between edit, delete and cancel labels as selection mode is entered and left.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.XListView;
import com.syvovio.tty.doctor.workspace.ConsultAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneFollowUpRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener, ConsultAdapter.OnEditItemSelectListener {
    Patient patient;
    ConsultRequest requestManager;
    private TextView emptyView;
    private ConsultAdapter adapter;
    private XListView listView;
    /**
     * True while the adapter is in selection mode; flipped by each tap on the title bar's right
     * button.
     */
    boolean editMode = false;
    /**
     * Next page to request: reset to 1 on refresh and incremented after every successful list
     * response, even an empty one.
     */
    private int pageIndex;
    /**
     * Start time of the latest load; onRefresh shows it as a relative span under the pull header.
     */
    private long lastRefreshTime;
    /**
     * When set, the next list response replaces the rows instead of appending and is then cleared.
     * It is also checked in onResume, so a return from the detail screen reloads page 1.
     */
    boolean needRefresh = false;
    /**
     * Set once a page comes back with fewer than 10 rows; load-more then only toasts until a
     * refresh clears it.
     */
    private boolean noMoreData = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up);
        patient = (Patient) getIntent().getSerializableExtra("TAG_PATIENT");
        if (patient == null) {
            finish();
        } else {
            setTitle(R.string.str_phone_random_record);
            titleBarView.setRightViewText(R.string.edit_info);
            titleBarView.setOnRightViewClickListener(this);
            // The edit button stays hidden until a list response leaves the adapter with rows.
            titleBarView.setRightViewVisible(false);
            emptyView = (TextView) findViewById(R.id.empty_view);
            emptyView.setText(R.string.str_phone_random_empty);
            findViewById(R.id.follow_up_btn).setOnClickListener(this);
            ((Button) findViewById(R.id.follow_up_btn)).setText(R.string.str_launching_phone_random);
            emptyView.setOnClickListener(this);
            listView = (XListView) findViewById(R.id.list);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setOnItemClickListener(this);
            listView.setXListViewListener(this);
            // The empty view appears when the adapter has no rows, and tapping it triggers a
            // refresh.
            listView.setEmptyView(emptyView);
            adapter = new ConsultAdapter(this, null);
            listView.setAdapter(adapter);
            requestManager = new ConsultRequest(this, this);
            // The first load runs with needRefresh false, so it appends page 1 to the empty
            // adapter. onResume, which follows onCreate, does not load a second time.
            pageIndex = 1;
            loadFollowUpList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is set when a detail is opened, so returning from it reloads from page 1.
        if (needRefresh) {
            onRefresh();
        }
    }

    /**
     * Leaves selection mode and restores the edit label. It is used after a deletion succeeds and
     * when edit mode is left with nothing selected.
     */
    final void initTitleBar() {
        editMode = false;
        titleBarView.setRightViewText(R.string.edit_info);
        adapter.turnEditMode(false);
    }

    //获取随访列表
    private void loadFollowUpList() {
        lastRefreshTime = System.currentTimeMillis();
        showLoadingDialog();
        // The reply is handled in onSuccess or onFailure, where pageIndex is advanced.
        requestManager.getPatientsFollowUpList(patient.getId(), 7, pageIndex);
    }

    /**
     * Builds the comma-separated id list for deletion. Null or empty gives "", and one item gives
     * its id alone. For ids 4, 9 and 12 the loop builds "4,9,12," and the trailing comma is cut to
     * "4,9,12".
     */
    private static String joinIds(List<CustomermConsult> list) {
        String ids = "";
        if (list == null || list.size() == 0) {
            return ids;
        } else if (list.size() == 1) {
            ids = String.valueOf(list.get(0).getId());
        } else {
            for (int i = 0; i < list.size(); i++) {
                ids += list.get(i).getId() + ",";
            }
            try {
                ids = ids.substring(0, ids.length() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    @Override
    public void onSuccess(RequestType reqType, int status, String message) {
        super.onSuccess(reqType, status, message);
        // The finished request is removed from the manager before its result is handled.
        requestManager.removeRequest(reqType);
        dismissLoadingDialog();
        if (isSuccess(status, message)) {
            switch (reqType) {
                case GET_FOLLOWUP_LIST:
                    pageIndex++;
                    List<CustomermConsult> list = JsonUtils.parseDataArrayValue(message, CustomermConsult.class);
                    // An empty page does not set noMoreData. On a refresh it clears the adapter;
                    // on a load-more the rows already shown remain.
                    if (list != null && list.size() > 0) {
                        // 10 is treated as a full page. For example, a page of 7 rows sets
                        // noMoreData, and later load-more pulls only toast.
                        if (list.size() < 10) {
                            noMoreData = true;
                        }
                        // needRefresh picks between replacing and appending, and is cleared once
                        // the page is applied.
                        if (needRefresh) {
                            needRefresh = false;
                            adapter.setData(list);
                        } else {
                            adapter.addData(list);
                        }
                    } else if (needRefresh) {
                        needRefresh = false;
                        adapter.setData(new ArrayList<CustomermConsult>());
                    }
                    // The edit button is shown only while the list has rows, whichever way the
                    // rows changed.
                    if (adapter.getCount() > 0) {
                        titleBarView.setRightViewVisible(true);
                    } else {
                        titleBarView.setRightViewVisible(false);
                    }
                    stopListRefresh();
                    break;
                case DELETE_ONE_FOLLOWUP_RECORD:
                    // After a deletion the title bar leaves selection mode and the list reloads
                    // from page 1.
                    initTitleBar();
                    onRefresh();
                    break;
            }
        } else {
            // A rejected request shows the message parsed from the response and stops the list spinner.
            showToast(parseMessage(message));
            if (reqType == RequestType.GET_FOLLOWUP_LIST) {
                stopListRefresh();
            }
        }
    }

    @Override
    public void onFailure(RequestType reqType, int status, String content, Throwable error) {
        super.onFailure(reqType, status, content, error);
        requestManager.removeRequest(reqType);
        dismissLoadingDialog();
        // A failed list request toasts and stops the spinners. A failed deletion only toasts, and
        // the list and title bar keep their current state.
        switch (reqType) {
            case GET_FOLLOWUP_LIST:
                showToast(R.string.request_error);
                stopListRefresh();
                break;
            case DELETE_ONE_FOLLOWUP_RECORD:
                showToast(R.string.str_delete_phone_follow_up_error);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CustomermConsult consultRecord = (CustomermConsult) adapterView.getAdapter().getItem(position);
        if (consultRecord != null) {
            //进入详情页面
            needRefresh = true;
            Intent intent = new Intent();
            intent.setClass(PhoneFollowUpRecordActivity.this, PhoneFollowUpDetailActivity.class);
            intent.putExtra("phone_followup_detail_record", consultRecord);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The header shows when the previous refresh happened, read before lastRefreshTime is
        // updated.
        listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
        needRefresh = true;
        // Starting from page 1 with noMoreData cleared lets load-more work again after a refresh.
        pageIndex = 1;
        noMoreData = false;
        loadFollowUpList();
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        // Once the last page has arrived, no request is made; the footer is simply closed.
        if (noMoreData) {
            showToast(R.string.xlistview_header_hint_no_more_data);
            stopListRefresh();
        } else {
            loadFollowUpList();
        }
    }

    private void stopListRefresh() {
        listView.stopRefresh();
        // The footer is closed with a different argument depending on whether the last page has
        // been reached.
        if (noMoreData) {
            listView.stopLoadMore(3);
        } else {
            listView.stopLoadMore(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_right_layout:
                editMode = !editMode;
                // On entering edit mode, the label shows delete if the adapter already reports
                // selected items, and cancel if not.
                if (editMode) {
                    List<CustomermConsult> list = adapter.getDefaultEditList();
                    if (list != null && list.size() > 0) {
                        titleBarView.setRightViewText(R.string.delete_info);
                    } else {
                        titleBarView.setRightViewText(R.string.str_cancel);
                    }
                    adapter.turnEditMode(true, this);
                } else {
                    // On leaving edit mode, any selected items lead to a confirmation dialog
                    // carrying their joined ids. With none selected, the title bar is just
                    // restored.
                    List<CustomermConsult> list = adapter.getDefaultEditList();
                    if (list != null && list.size() > 0) {
                        String consultRecordIds = joinIds(list);
                        if (!TextUtils.isEmpty(consultRecordIds)) {
                            // The dialog cannot be dismissed by back or outside taps, so the user
                            // must choose cancel or confirm.
                            new HealthAlertDialog.Builder(this)
                                    .setMessage(R.string.str_sure_delete_record)
                                    .setNegativeButton(R.string.str_cancel, new PhoneHideDialogListener(this))
                                    .setPositiveButton(R.string.str_sure, new PhoneDeleteRecordListener(this, consultRecordIds))
                                    .setCancelable(false)
                                    .create()
                                    .show();
                        }
                    } else {
                        initTitleBar();
                    }
                }
                break;
            case R.id.empty_view:
                onRefresh();
                break;
            case R.id.follow_up_btn:
                // Starting a phone follow-up needs a logged-in user; otherwise the login screen
                // opens instead of the confirm dialog.
                if (isUserLogin()) {
                    new HealthAlertDialog.Builder(this)
                            .setMessage(R.string.str_sure_phone)
                            .setNegativeButton(R.string.str_cancel, new PhoneDismissListener(this))
                            .setPositiveButton(R.string.str_sure, new PhoneCallClickListener(this))
                            .create()
                            .show();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void OnEditItemSelectChange(CustomermConsult recordItem, int count) {
        if (count > 0) {
            titleBarView.setRightViewText(R.string.delete_info);
        } else {
            titleBarView.setRightViewText(R.string.str_cancel);
        }
    }
}
