/*
 * Holds the paging state and the chart series for a patient's blood-pressure history.
 * getBpHistoryData requests a page of up to 40 readings starting at the current offset.
 * dealResult, called by the fragment with a successful response, records the server total,
 * advances the offset and appends one point per reading to each of the diastolic, systolic and
 * pulse lists. hasMoreData compares the offset against that total. The getters return the live
 * lists, so callers see every page received so far.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.BPData;
import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.MonitorType;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BPRecordModel extends RequestManager {

    private Context context;
    
    private List<BPData> bpData;
    /**
     * totalCount starts at -1, meaning no response has been seen yet; offset counts readings
     * received so far.
     */
    private int offset = 0, totalCount = -1;			// 下载的数据偏移和总数量
    private List<ChartData> diastolicData = new ArrayList<ChartData>(), 
            systolicData = new ArrayList<ChartData>(), 
            pulseData = new ArrayList<ChartData>();
    
    public BPRecordModel(Context context) {
        this.context = context;
    }
    
    public boolean getBpHistoryData(int uid) {
        // When canShootRequest reports true for BP_HISTORY_DATA, nothing is sent and false is
        // returned. Otherwise the request is marked pending, sent, and true is returned.
        if (canShootRequest(RequestType.BP_HISTORY_DATA)) {
            return false;
        }
        
        addRequest(RequestType.BP_HISTORY_DATA);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.put("userId", uid);
        params.add("monitorType", MonitorType.BP.getRequestParam());
        // The offset only advances in dealResult, so a failed page is requested again from the
        // same position.
        params.add("offset", String.valueOf(offset));
        params.add("size", "40");
        client.execute(context, "http://api.example/monitor-service/rest/user/monitor/get_report_info", params,
                RequestType.BP_HISTORY_DATA);
        return true;
    }

    public void dealResult(String responseString) {
        // The total is overwritten on every response, so the latest server count always decides
        // hasMoreData.
        totalCount = JsonUtils.fromJson(responseString, "total", Integer.class);
        List<BPData> list = JsonUtils.parseDataArrayValue(responseString, BPData.class);
        // An empty or missing data array leaves the offset and all series unchanged.
        if (list != null && list.size() > 0) {
            offset = offset + list.size();
            if (bpData == null) {
                bpData = new ArrayList<BPData>();
            }
            bpData.addAll(list);

            // Each reading adds one point with the same timestamp to all three series, so the
            // lists stay equal in length and aligned by index.
            for (BPData data : list) {
                Date time = new Date(data.getDetectTime());
                int diastolic = data.getRetDiastolic();
                diastolicData.add(new ChartData(diastolic, time, BPData.getDiastolicState(diastolic)));
                int systolic = data.getRetSystolic();
                systolicData.add(new ChartData(systolic, time, BPData.getSystolicState(systolic)));
                int pulse = data.getRetPulse();
                pulseData.add(new ChartData(pulse, time, BPData.getPulseState(pulse)));
            }
        }
    }
    
    public boolean hasMoreData() {
        // Before any response, -1 makes this true. Example: with a total of 95, two pages of 40
        // give offset 80, which is still true; the third page of 15 brings offset to 95, which is
        // false.
        return totalCount < 0 || offset < totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ChartData> getDiastolic() {
        return diastolicData;
    }

    public List<ChartData> getSystolic() {
        return systolicData;
    }

    public List<ChartData> getPulse() {
        return pulseData;
    }
    
}
