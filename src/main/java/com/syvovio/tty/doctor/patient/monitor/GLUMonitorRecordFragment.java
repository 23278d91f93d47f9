/*
 * Shows three blood glucose charts, one per status index 0, 1 and 2, and loads their history page
 * by page through a GLURecordModel. Each chart's index selects its RequestType in requestTypes,
 * its model list and its paging counters. onActivityCreated sends the first page for all three
 * charts. Each reply is routed by RequestType into dealResult and the matching chart, and reaching
 * a chart's right edge asks for the next page while the model reports more data.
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

public class GLUMonitorRecordFragment extends BaseFragment implements ChartView.OnReachRightEdgeListener {

    private GLURecordModel recordModel;
    private ChartView nothingChartView;
    private ChartView eatBeforeChartView;
    private ChartView eatAfterChartView;
    private ChartScrollView chartScrollView;


    /**
     * Order matters: position i is the RequestType for status i and chart i.
     */
    private RequestType[] requestTypes = {RequestType.GLU_HISTORY_DATA_NOTHING, RequestType.GLU_HISTORY_DATA_EAT_BEFORE,
            RequestType.GLU_HISTORY_DATA_EAT_AFTER};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glu_monitor_record, container ,false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new model starts with its offsets at zero and its totals unknown, so paging restarts
        // whenever the activity is created.
        recordModel = new GLURecordModel(getActivity());
        recordModel.setHttpListener(this);
        nothingChartView = (ChartView)getView().findViewById(R.id.nothing_cv);
        eatBeforeChartView = (ChartView) getView().findViewById(R.id.eat_before_cv);
        eatAfterChartView = (ChartView)getView().findViewById(R.id.eat_after_cv);
        eatAfterChartView.setOnReachRightEdgeListener(this);
        nothingChartView.setOnReachRightEdgeListener(this);
        eatBeforeChartView.setOnReachRightEdgeListener(this);
        chartScrollView = (ChartScrollView) getView().findViewById(R.id.chart_scroll_view);
        chartScrollView.addScrollerbleView(nothingChartView);
        chartScrollView.addScrollerbleView(eatBeforeChartView);
        chartScrollView.addScrollerbleView(eatAfterChartView);
        ((BaseActivity) getActivity()).showLoadingDialog();
        // One request goes out per status, all under a single loading dialog.
        for (int i = 0; i < 3; i++) {
            recordModel.getGluHistoryData(i, requestTypes[i], MonitorRecordActivity.patientId);
        }
    }



    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        // Replies can arrive after the fragment is detached, when getActivity() would return null,
        // so they are dropped then.
        if (isAdded()) {
            super.onSuccess(type, statusCode, content);
            // Undoes the addRequest made when this type was sent, so the next page of this type
            // can be requested again.
            recordModel.removeRequest(type);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            // Only HTTP 200 with a JSON code of 0 adds data; any other reply just closes the
            // dialog.
            if (statusCode == 200) {
                int code = JsonUtils.parseCodeValue(content);
                if (code == 0) {
                    switch (type) {
                        case GLU_HISTORY_DATA_NOTHING:
                            recordModel.dealResult(content, 0);
                            // setData gets the model's whole accumulated list, not just the new
                            // page.
                            nothingChartView.setData(recordModel.getGluNothing(), true);
                            break;
                        case GLU_HISTORY_DATA_EAT_BEFORE:
                            recordModel.dealResult(content, 1);
                            eatBeforeChartView.setData(recordModel.getGluBefore(), true);
                            break;
                        case GLU_HISTORY_DATA_EAT_AFTER:
                            recordModel.dealResult(content, 2);
                            eatAfterChartView.setData(recordModel.getGluAfter(), true);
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
        // Cancels all three request types, including any still in flight.
        HttpRequestClient.cancel(requestTypes);
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content, Throwable error) {
        if (isAdded()) {
            super.onFailure(type, statusCode, content, error);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            // Nothing in the model changes on failure, so reaching the edge again retries the same
            // offset.
            recordModel.removeRequest(type);
        }
    }

    @Override
    public void onReachRightEdge(ChartView view) {
        // Charts are matched by identity to pick index 0, 1 or 2.
        if (view == nothingChartView) {
            if (recordModel.hasMoreData(0)) {
                // getGluHistoryData returns false when a request of this type is already
                // outstanding, so the dialog and toast appear only for a request that was actually
                // sent.
                if (recordModel.getGluHistoryData(0, requestTypes[0], MonitorRecordActivity.patientId)) {
                    ((BaseActivity) getActivity()).showLoadingDialog(R.string.loading_more);
                    showToast(R.string.loading_more);
                }
            }
        } else if (view == eatBeforeChartView) {
            if (recordModel.hasMoreData(1)) {
                if (recordModel.getGluHistoryData(1, requestTypes[1], MonitorRecordActivity.patientId)) {
                    ((BaseActivity) getActivity()).showLoadingDialog(R.string.loading_more);
                    showToast(R.string.loading_more);
                }
            }
        } else if (view == eatAfterChartView) {
            if (recordModel.hasMoreData(2)) {
                if (recordModel.getGluHistoryData(2, requestTypes[2], MonitorRecordActivity.patientId)) {
                    ((BaseActivity) getActivity()).showLoadingDialog(R.string.loading_more);
                    showToast(R.string.loading_more);
                }
            }
        }
    }

}
