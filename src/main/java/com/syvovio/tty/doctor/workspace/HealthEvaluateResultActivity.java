/*
 * Shows a paged, pull-to-refresh list of one patient's self-test records and opens the evaluation
 * screen for a tapped record. onCreate needs a Patient extra, wires the XListView and loads from
 * index 0; every load goes through loadPatientTests, and its response lands in onSuccess or
 * onFailure. The refreshing and noMoreData flags are shared between these callbacks: refreshing
 * decides whether a response replaces or appends the list, and noMoreData stops further loads.
 * initTitleBar ends the header and footer animations after every response, and coming back from
 * the detail screen with RESULT_OK triggers a refresh.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.db.domain.PatientSelfTestDetail;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.PatientApi;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者健康测评记录列表
 */
public class HealthEvaluateResultActivity extends BaseActivity implements AdapterView
        .OnItemClickListener, XListView.XListViewListener {

    private XListView listView;

    private TextView emptyView;

    private HealthRecordAdapter adapter;

    /**
     * True from a pull or tap refresh until its response is handled; while true, the next
     * successful response replaces the adapter data instead of appending to it.
     */
    private boolean refreshing;

    /**
     * Set true by an empty response and back to false only by a response of exactly 10 items; a
     * response of 1 to 9 items leaves it as it was.
     */
    private boolean noMoreData;

    /**
     * Index last sent to the server; onLoadMore sets it to the adapter's item count, not to a page
     * number.
     */
    private int pageIndex = 0;

    // 传给测评详情页的条目标记
    private int entryTag = -1;

    private PatientApi presenter;

    /**
     * Time the last request was sent; onRefresh shows it as relative text before starting the next
     * load.
     */
    private long lastRefreshTime;

    private Patient patient;

    private PatientSelfTestDetail selectedDetail;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_eva_result_layout);
        setTitle(R.string.str_health_evaluate_tip);

        patient = (Patient) getIntent().getSerializableExtra("TAG_PATIENT");
        // Set before the patient check and never changed afterwards, so onItemClick always sends
        // EXTRA_TAG 1. HeathEvaluate uses that value to show the doctor's reply instead of the
        // reply editor.
        entryTag = 1;
        // The list, adapter and presenter are never created without a patient, and
        // loadPatientTests would dereference it.
        if (null == patient) {
            finish();
            return;
        }
        listView = (XListView) findViewById(R.id.list);
        adapter = new HealthRecordAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty_view);
        // Tapping the empty placeholder refreshes, so the user can retry after an empty or failed
        // first load.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        listView.setEmptyView(emptyView);

        presenter = new PatientApi(this, this);
        loadPatientTests(0);
    }

    private void loadPatientTests(int pageIdx) {
        showLoadingDialog();
        pageIndex = pageIdx;
        presenter.getPatientSelfTestTopic(patient.getId(), pageIndex);
        lastRefreshTime = System.currentTimeMillis();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 10001 is the request code from onItemClick. HeathEvaluate returns RESULT_OK
                // after a report is saved in mode 11002, so the list reloads with the new state.
                case 10001:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Reads lastRefreshTime before loadPatientTests overwrites it, so the header shows when
        // the previous load happened.
        listView.setRefreshTime(DateUtils.getRelativeTimeSpanString
                (lastRefreshTime)
                .toString());
        loadPatientTests(0);
    }


    @Override
    public void onLoadMore() {
        // Only the footer is stopped here; no request is sent once an empty response has ended
        // paging.
        if (noMoreData) {
            showToast(R.string.xlistview_header_hint_no_more_data);
            initTitleBar();
        } else {
            // The next index is the number of items already shown, e.g. 10 loaded items request
            // index 10.
            loadPatientTests(adapter.getCount());
        }
    }

    /**
     * 停止刷新和加载更多
     */
    private void initTitleBar() {
        listView.stopRefresh();
        if (noMoreData) {
            listView.stopLoadMore(3);
        } else {
            listView.stopLoadMore(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedDetail = (PatientSelfTestDetail) parent.getAdapter()
                .getItem(position);
        if (selectedDetail != null) {
            intent = new Intent(this, HeathEvaluate.class);
            // Always true after onCreate, because entryTag is set to 1 there.
            if (entryTag != -1) {
                intent.putExtra("EXTRA_TAG", entryTag);
            }
            intent.putExtra("TAG_PATIENT", patient);
            intent.putExtra("TAG_TEST_RECORD", selectedDetail);
            // Mode 11002 makes HeathEvaluate call setResult(RESULT_OK) after saving, which
            // onActivityResult here turns into a refresh.
            intent.putExtra("TAG_EVALUATE_MODE", 11002);
            intent.putExtra("EXTRA_TEST_RESULT_TOPIC_ID", selectedDetail.getId());
            startActivityForResult(intent, 10001);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);

        dismissLoadingDialog();
        // The request is released before the response is handled, on every path.
        presenter.removeRequest(type);
        if (isSuccess(statusCode, content)) {

            switch (type) {
                case GET_PATIENT_SELF_TEST_LIST:
                    List<PatientSelfTestDetail> results = JsonUtils.parseDataArrayValue(
                            content, PatientSelfTestDetail.class);
                    if (results != null && results.size() > 0) {
                        // A full batch of 10 is taken to mean more may follow; a shorter batch
                        // leaves noMoreData unchanged.
                        if (results.size() == 10) {
                            noMoreData = false;
                        }
                        if (refreshing) {
                            refreshing = false;
                            adapter.setData(results);
                        } else {
                            adapter.addDatas(results);
                        }
                    } else {
                        // An empty response ends paging; after a refresh it also clears the list,
                        // so the empty view appears.
                        noMoreData = true;
                        if (refreshing) {
                            refreshing = false;
                            adapter.setData(new ArrayList<PatientSelfTestDetail>());
                        }
                    }
                    initTitleBar();
                    break;
                default:
                    break;
            }
        } else {
            // Clearing refreshing on an error makes the next successful response append instead of
            // replacing the data.
            refreshing = false;
            initTitleBar();
            showToast(parseMessage(content));
        }

    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable t) {
        super.onFailure(type, statusCode, content, t);
        dismissLoadingDialog();
        presenter.removeRequest(type);
        refreshing = false;
        initTitleBar();
        showToast(R.string.request_error);
    }

}
