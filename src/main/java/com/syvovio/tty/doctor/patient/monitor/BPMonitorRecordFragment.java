/*
 * Shows a patient's blood-pressure history as three charts (diastolic, systolic, pulse) and pages
 * in more readings as the user reaches the right end of a chart. onActivityCreated routes every
 * chart's scroll and right-edge callbacks to this fragment, registers the charts with the shared
 * scroll view and asks BPRecordModel for the first page. Each response clears the model's
 * pending-request marker and hides the loading dialog. On a successful one, the model's
 * accumulated series are pushed back into all three charts. A scroll on any chart is replayed on
 * all three so their offsets stay in step.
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

public class BPMonitorRecordFragment extends BaseFragment implements ChartView.OnChartScrollListener,
ChartView.OnReachRightEdgeListener {
    
    private ChartView diastolicChart, systolicChart, pulseChart;
    private ChartScrollView chartScrollView;
    private BPRecordModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bp_monitor_record, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The fragment is the model's HTTP listener, so each page request ends in onSuccess or
        // onFailure below.
        model = new BPRecordModel(getActivity());
        model.setHttpListener(this);
        
        diastolicChart = (ChartView) getView().findViewById(R.id.diastolic_cv);
        systolicChart = (ChartView) getView().findViewById(R.id.systolic_cv);
        pulseChart = (ChartView) getView().findViewById(R.id.pulse_cv);
        // Each of the three charts reports both scrolls and right-edge hits to this fragment, so
        // any one of them can drive syncing and paging.
        diastolicChart.setOnChartScrollListener(this);
        systolicChart.setOnChartScrollListener(this);
        pulseChart.setOnReachRightEdgeListener(this);
        diastolicChart.setOnReachRightEdgeListener(this);
        systolicChart.setOnReachRightEdgeListener(this);
        pulseChart.setOnChartScrollListener(this);
        
        chartScrollView = (ChartScrollView) getView().findViewById(R.id.chart_scroll_view);
        // Registering all three charts with one ChartScrollView lets them share that outer scroll
        // container.
        chartScrollView.addScrollerbleView(diastolicChart);
        chartScrollView.addScrollerbleView(systolicChart);
        chartScrollView.addScrollerbleView(pulseChart);
        
        ((BaseActivity) getActivity()).showLoadingDialog();
        // The loading dialog shown just before this call is dismissed only in onSuccess or
        // onFailure, so both must keep their dismiss call.
        model.getBpHistoryData(MonitorRecordActivity.patientId);
    }
    
    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseString) {
        // 防止在Fragment被销毁时，进行activity的调用
        if (isAdded()) {
            super.onSuccess(requestType, statusCode, responseString);
            // Clearing the pending BP_HISTORY_DATA marker here, before the status check, lets
            // onReachRightEdge request the next page even after a rejected response.
            model.removeRequest(RequestType.BP_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            
            // Only HTTP 200 with a body code of 0 is parsed; any other response leaves the charts
            // as they were.
            if (statusCode == 200 && JsonUtils.parseCodeValue(responseString) == 0) {
                switch (requestType) {
                case BP_HISTORY_DATA:
                    model.dealResult(responseString);
                    // The model's series lists keep growing across pages, so each chart is given
                    // the full history so far, not just the new page.
                    diastolicChart.setData(model.getDiastolic(), true);
                    systolicChart.setData(model.getSystolic(), true);
                    pulseChart.setData(model.getPulse(), true);
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any BP history request still in flight when the fragment is destroyed.
        HttpRequestClient.cancel(RequestType.BP_HISTORY_DATA);
    }
    
    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseString,
            Throwable error) {
        if (isAdded()) {
            super.onFailure(requestType, statusCode, responseString, error);
            // A failed request clears the same marker as a successful one, so paging can be
            // retried from the same offset.
            model.removeRequest(RequestType.BP_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onChartScroll(ChartView view, float offset) {
        // 血压的三张ChartView的offset值应联动
        diastolicChart.onScroll(view, offset);
        systolicChart.onScroll(view, offset);
        pulseChart.onScroll(view, offset);
    }

    @Override
    public void onReachRightEdge(ChartView view) {
        // Because of the short-circuit, no request is made once the model has no more data. The
        // toast appears only when getBpHistoryData reports that it actually sent a request.
        if (model.hasMoreData() && model.getBpHistoryData(MonitorRecordActivity.patientId)) {
            showToast(R.string.loading_more);
        }
    }

}
