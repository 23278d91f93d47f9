/*
 * Fetches blood glucose history in pages of 40 for three statuses and turns each page into chart
 * points. Every status index 0, 1 and 2 has its own offset, total, raw GLUData list and ChartData
 * list. getGluHistoryData sends the request from the current offset, dealResult appends the reply
 * and advances that offset, and hasMoreData compares the offset with the server's total. Callers
 * must call removeRequest when a reply arrives before the same type can be sent again.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.GLUData;
import com.syvovio.tty.doctor.db.domain.MonitorType;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @brief business rec processing
 *
 */

public class GLURecordModel extends RequestManager {
    /**
     * Items received so far per status; each value is sent as the next offset.
     */
    private int offsets[] = {0, 0, 0};
    /**
     * -1 means no reply yet, so hasMoreData treats the total as unknown and allows a request.
     */
    private int totals[] = {-1, -1, -1};


    /**
     * These lists grow across pages, and the getters hand out the same list objects, so the charts
     * see later appends.
     */
    private List<ChartData> nothingChartData = new ArrayList<ChartData>();
    private List<ChartData> beforeChartData = new ArrayList<ChartData>();
    private List<ChartData> afterChartData = new ArrayList<ChartData>();
    private List<GLUData> nothingDataList;
    private List<GLUData> beforeDataList;
    private List<GLUData> afterDataList;

    private Context context;

    public GLURecordModel(Context context) {
        this.context = context;
    }

    /**
     * statusNum is both the array index and the bloodglucoseStatus parameter, so it must be 0, 1
     * or 2.
     */
    public boolean getGluHistoryData(int statusNum, RequestType type, int req_userId) {
        // When canShootRequest reports the type, nothing is sent and false is returned; otherwise
        // the type is first recorded with addRequest.
        if (canShootRequest(type)) {
            return false;
        } else {
            addRequest(type);
            HttpRequestClient client = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            params.put("userId", req_userId);
            params.add("monitorType", MonitorType.GLU.getRequestParam());
            params.add("bloodglucoseStatus", String.valueOf(statusNum));
            // Example: after pages of 40 and 23 items the offset is 63, so the next request starts
            // there.
            params.add("offset", String.valueOf(offsets[statusNum]));
            params.add("size", "40");
            String url = "http://api.example/service/rest/user/monitor/get_report_info";
            client.execute(context, url, params, type);
            return true;
        }
    }

    public void dealResult(String content, int dataType) {

        List<GLUData> reportDataList;
        GLURecordModel recordModel = this;
        // A dataType outside 0 to 2 changes nothing.
        switch (dataType) {
            case 0:
                // total is overwritten by every reply, even when the page holds no items.
                recordModel.totals[0] = JsonUtils.fromJson(content, "total", Integer.class);
                reportDataList = JsonUtils.parseDataArrayValue(content, GLUData.class);
                if (reportDataList != null && reportDataList.size() > 0) {
                    // The offset advances by the number of items actually received, not by the
                    // requested size of 40.
                    recordModel.offsets[dataType] = recordModel.offsets[dataType]+reportDataList.size();
                    if (recordModel.nothingDataList == null) {
                        recordModel.nothingDataList = new ArrayList<GLUData>();
                    }
                    recordModel.nothingDataList.addAll(reportDataList);
                    for (GLUData data : reportDataList) {
                        Date date = new Date(data.getDetectTime());
                        // Each status rates values with its own classifier: getNullState here, and
                        // getBeforeState and getAfterState below.
                        nothingChartData.add(new ChartData((float) data.getRetBloodglucose(), date, GLUData.getNullState(data.getRetBloodglucose())));
                    }
                }
                break;
            case 1:
                recordModel.totals[1] = JsonUtils.fromJson(content, "total", Integer.class);
                reportDataList = JsonUtils.parseDataArrayValue(content, GLUData.class);
                if (reportDataList != null && reportDataList.size() > 0) {
                    recordModel.offsets[dataType] = recordModel.offsets[dataType]+reportDataList.size();
                    if (recordModel.beforeDataList == null) {
                        recordModel.beforeDataList = new ArrayList<GLUData>();
                    }
                    recordModel.beforeDataList.addAll(reportDataList);
                    for (GLUData data : reportDataList) {
                        Date date = new Date(data.getDetectTime());
                        beforeChartData.add(new ChartData((float) data.getRetBloodglucose(), date, GLUData.getBeforeState(data.getRetBloodglucose())));
                    }
                }
                break;
            case 2:
                recordModel.totals[2] = JsonUtils.fromJson(content, "total", Integer.class);
                reportDataList = JsonUtils.parseDataArrayValue(content, GLUData.class);
                if (reportDataList != null && reportDataList.size() > 0) {
                    recordModel.offsets[dataType] = recordModel.offsets[dataType]+reportDataList.size();
                    if (recordModel.afterDataList == null) {
                        recordModel.afterDataList = new ArrayList<GLUData>();
                    }
                    recordModel.afterDataList.addAll(reportDataList);
                    for (GLUData data : reportDataList) {
                        Date date = new Date(data.getDetectTime());
                        afterChartData.add(new ChartData((float) data.getRetBloodglucose(), date, GLUData.getAfterState(data.getRetBloodglucose())));
                    }
                }
                break;
        }
    }

    public boolean hasMoreData(int index) {
        // Worked cases: total -1 gives true, and total 63 with offset 40 gives true. Total 63 with
        // offset 63, or total 0 with offset 0, gives false.
        if (totals[index] < 0 || offsets[index] < totals[index]) {
            return true;
        }
        return false;
    }

    public int getTotalCount(int index) {
        return totals[index];
    }

    public List<ChartData> getGluNothing() {
        return nothingChartData;
    }

    public List<ChartData> getGluBefore() {
        return beforeChartData;
    }

    public List<ChartData> getGluAfter() {
        return afterChartData;
    }
}
