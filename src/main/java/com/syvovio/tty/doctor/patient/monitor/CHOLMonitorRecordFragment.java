/*
 * Shows a patient's cholesterol history in one chart and pages in more readings when the chart
 * reaches its right edge. onActivityCreated sets this fragment as listener for the model and the
 * chart, adds the chart to the scroll view, shows the loading dialog and requests the first page
 * through CHOLRecordModel. Every response clears the model's pending CHOL_HISTORY_DATA marker and
 * dismisses the dialog. A successful one makes the model append the page, and the chart is then
 * reset to the model's full accumulated list.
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

public class CHOLMonitorRecordFragment extends BaseFragment implements ChartView.OnChartScrollListener,
ChartView.OnReachRightEdgeListener {
    
    private ChartView cholChart;
    private ChartScrollView chartScrollView;
    private CHOLRecordModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chol_monitor_record, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The fragment receives the model's HTTP callbacks in onSuccess and onFailure.
        model = new CHOLRecordModel(getActivity());
        model.setHttpListener(this);
        
        cholChart = (ChartView) getView().findViewById(R.id.chol_cv);
        cholChart.setOnChartScrollListener(this);
        cholChart.setOnReachRightEdgeListener(this);

        chartScrollView = (ChartScrollView) getView().findViewById(R.id.chart_scroll_view);
        chartScrollView.addScrollerbleView(cholChart);
        
        ((BaseActivity) getActivity()).showLoadingDialog();
        // The dialog shown just above stays up until onSuccess or onFailure dismisses it.
        model.getCholHistoryData(MonitorRecordActivity.patientId);
    }
    
    @Override
    public void onReachRightEdge(ChartView view) {
        // The dialog and toast appear only when more data is expected and getCholHistoryData
        // reports that a request was sent. A request already pending makes it return false.
        if (model.hasMoreData() && model.getCholHistoryData(MonitorRecordActivity.patientId)) {
            ((BaseActivity) getActivity()).showLoadingDialog(R.string.loading_more);
            showToast(R.string.loading_more);
        }
    }

    @Override
    public void onChartScroll(ChartView view, float offset) {
        // The scroll is replayed on the one chart, passing the source view along.
        cholChart.onScroll(view, offset);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String responseString) {
        // 防止在Fragment被销毁时，进行activity的调用
        if (isAdded()) {
            super.onSuccess(requestType, statusCode, responseString);
            // The marker is cleared on every response, even a rejected one, so the next right-edge
            // hit can request again.
            model.removeRequest(RequestType.CHOL_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            
            // Only HTTP 200 with a body code of 0 reaches the parsing branch.
            if (statusCode == 200 && JsonUtils.parseCodeValue(responseString) == 0) {
                switch (requestType) {
                case CHOL_HISTORY_DATA:
                    model.dealResult(responseString);
                    // getChol returns the growing list, so the chart always gets every reading
                    // loaded so far.
                    cholChart.setData(model.getChol(), true);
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
        // Cancels an in-flight cholesterol request when the fragment goes away.
        HttpRequestClient.cancel(RequestType.CHOL_HISTORY_DATA);
    }
    
    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseString,
            Throwable error) {
        if (isAdded()) {
            super.onFailure(requestType, statusCode, responseString, error);
            // Clearing the marker on failure lets the same offset be requested again.
            model.removeRequest(RequestType.CHOL_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

}
