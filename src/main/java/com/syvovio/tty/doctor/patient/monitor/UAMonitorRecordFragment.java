/*
 * Shows the uric acid history in one chart and loads it in pages through a UARecordModel. The
 * first page is requested when the activity is created. Later pages are requested when the chart
 * reaches its right edge while the model reports more data. The model appends each successful
 * reply before the chart receives the whole list.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.ChartScrollView;
import com.syvovio.tty.doctor.view.ChartView;

public class UAMonitorRecordFragment extends BaseFragment implements ChartView.OnChartScrollListener, ChartView.OnReachRightEdgeListener {

    private UARecordModel recordModel;
    private ChartView uaChartView;
    private ChartScrollView chartScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ua_monitor_record, container ,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh model starts at offset 0 with an unknown total.
        recordModel = new UARecordModel(getActivity());
        recordModel.setHttpListener(this);
        uaChartView = (ChartView) getView().findViewById(R.id.ua_cv);
        uaChartView.setDecimalPointSize(3);
        // The chart reports its own scroll here, and onChartScroll passes it back to the same
        // chart's onScroll.
        uaChartView.setOnChartScrollListener(this);
        uaChartView.setOnReachRightEdgeListener(this);
        chartScrollView = (ChartScrollView) getView().findViewById(R.id.chart_scroll_view);
        chartScrollView.addScrollerbleView(uaChartView);
        ((BaseActivity) getActivity()).showLoadingDialog();
        recordModel.getUaHistoryData(MonitorRecordActivity.patientId);
    }
    


    @Override
    public void onReachRightEdge(ChartView view) {
        if (recordModel.hasMoreData()) {
            // False means a request is already outstanding, so no second dialog or toast appears.
            if (recordModel.getUaHistoryData(MonitorRecordActivity.patientId)) {
                ((BaseActivity) getActivity()).showLoadingDialog(R.string.loading_more);
                showToast(R.string.loading_more);
            }
        }
    }

    @Override
    public void onChartScroll(ChartView view, float scroll) {
        uaChartView.onScroll(view, scroll);
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        // Late replies after detaching are dropped, since getActivity() would then return null.
        if (isAdded()) {
            super.onSuccess(type, statusCode, content);
            // Releases the pending mark set by getUaHistoryData, so later pages can be sent.
            recordModel.removeRequest(RequestType.UA_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            // Only HTTP 200 with a JSON code of 0 updates the model and the chart; other replies
            // only close the dialog.
            if (statusCode == 200) {
                int code = JsonUtils.parseCodeValue(content);
                if (code == 0) {
                    switch (type) {
                        case UA_HISTORY_DATA:
                            recordModel.dealResult(content);
                            uaChartView.setData(recordModel.getUa(), true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any uric acid request still in flight once the fragment is gone.
        HttpRequestClient.cancel(RequestType.UA_HISTORY_DATA);
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable error) {
        if (isAdded()) {
            super.onFailure(type, statusCode, content, error);
            // The offset is untouched on failure, so the next right-edge reach retries the same
            // page.
            recordModel.removeRequest(RequestType.UA_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

}
