/*
 * Shows one application's medication history as a pull-to-refresh XListView of day groups, each
 * nesting timed records and their drugs through nested adapters. The applyId intent extra is
 * required; without it the activity finishes at once. onCreate, onRefresh and onLoadMore all go
 * through MedicationApi.getMedicationDetail, and onSuccess or onFailure stop the list indicators
 * and update the empty view. The fields pageSize, loadingMore and offset carry paging state from
 * each request to its response.
 */
package com.syvovio.tty.doctor.medicationadvice;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

public class MedicationDetailActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private XListView detailListView;
    private MedicationGroupAdapter adapter;
    private TextView emptyView;

    private MedicationApi medicationRequest;

    private List<MedicationRecordGroup> records;

    //下拉刷新的时间
    private long lastRefreshTime;
    //加载更多的总数
    private int total = -1;
    //每次加载更多加载项目的个数
    private int pageSize = 100;
    /**
     * Set by onRefresh and cleared when a response arrives. A non-empty page goes to addData,
     * which replaces the list, while it is true, and to setData, which appends, while it is false.
     */
    private boolean loadingMore = false;
    private int applyId;

    /**
     * Start index sent with a refresh; onRefresh resets it to 0 each time.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medication_detail);

        setTitle(getString(R.string.medication_detail));

        // -1 marks a missing applyId; the return after finish keeps the rest of the setup from
        // running.
        if (getIntent() == null || getIntent().getIntExtra("applyId", -1) == -1) {
            finish();
            return;
        }

        // Starting point for the relative time text shown on the first pull-to-refresh.
        lastRefreshTime = System.currentTimeMillis();

        adapter = new MedicationGroupAdapter(this, null);
        detailListView = (XListView) findViewById(R.id.list);

        detailListView.setAdapter(adapter);
        detailListView.setPullLoadEnable(true);
        detailListView.setPullRefreshEnable(true);
        detailListView.setXListViewListener(this);

        emptyView = (TextView) findViewById(R.id.empty);
        // The empty view also acts as a retry button until an empty successful response detaches
        // its listener.
        detailListView.setEmptyView(emptyView);

        emptyView.setOnClickListener(this);

        applyId = getIntent().getIntExtra("applyId", -1);

        medicationRequest = new MedicationApi(this, this);
        // The first page starts at offset 0; the loading dialog is dismissed in onSuccess or
        // onFailure.
        medicationRequest.getMedicationDetail(applyId, 0);
        showLoadingDialog();
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        // The request is removed from MedicationApi before handling, on both the success and the
        // error path.
        medicationRequest.removeRequest(type);
        dismissLoadingDialog();
        if (isSuccess(statusCode, content)) {
            switch (type) {
                case GET_DRUGRECORD_DETAIL:
                    total = JsonUtils.parseIntValue(content, "total");
                    records = JsonUtils.parseDataArrayValue(content, MedicationRecordGroup.class);
                    if (records != null && records.size() > 0) {
                        // pageSize becomes the size of the last non-empty page, and initTitleBar
                        // and onLoadMore compare it with 6, e.g. 4 groups show no more while
                        // exactly 6 allow another load.
                        pageSize = records.size();
                        if (loadingMore) {
                            adapter.addData(records);
                            loadingMore = false;
                        } else {
                            adapter.setData(records);
                        }
                    } else {
                        // An empty result turns the empty view into a fixed no-data message with
                        // no retry.
                        emptyView.setOnClickListener(null);
                        emptyView.setText(R.string.no_data);
                    }
                    // Runs after both non-empty and empty results, so the refresh indicator always
                    // stops on success.
                    initTitleBar();
                    break;
            }
        } else {
            // Server-reported error: same cleanup as onFailure, but the toast shows the server's
            // message.
            showToast(parseMessage(content));
            emptyView.setText(R.string.loading_error);
            loadingMore = false;
            detailListView.stopRefresh();
            detailListView.stopLoadMore();
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable error) {
        super.onFailure(type, statusCode, content, error);
        medicationRequest.removeRequest(type);
        dismissLoadingDialog();
        showToast(R.string.request_error);
        emptyView.setText(R.string.loading_error);
        loadingMore = false;
        detailListView.stopRefresh();
        detailListView.stopLoadMore();
    }

    private void initTitleBar() {
        detailListView.stopRefresh();
        // 6 为每页请求的条数
        if (pageSize < 6) {
            // A page shorter than 6 means the data is exhausted, so the footer shows no more.
            detailListView.showNoMore();
        } else {
            detailListView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // The label uses the previous refresh time; lastRefreshTime is moved forward only after
        // the request is sent.
        detailListView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
        // Makes the response go to addData, which swaps in the new list instead of appending.
        loadingMore = true;
        offset = 0;
        medicationRequest.getMedicationDetail(applyId, offset);
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore() {
        // Only a full page of exactly 6 triggers a fetch, with the number of groups already shown
        // as the offset. loadingMore stays false, so that response goes to setData and is
        // appended. Before any response pageSize is still 100, so the else branch runs and only
        // stops the load indicator.
        if (pageSize == 6) {
            medicationRequest.getMedicationDetail(applyId, adapter.getCount());
        } else {
            initTitleBar();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Tapping the empty view retries through onRefresh and shows the dialog that the
            // response dismisses.
            case R.id.empty:
                onRefresh();
                showLoadingDialog();
                break;
        }
    }
}
