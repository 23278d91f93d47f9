/*
 * Pages uric acid history from the report service in blocks of 40 and turns it into chart points.
 * getUaHistoryData asks from the current offset unless a request is already pending. dealResult
 * appends a reply and advances the offset, and hasMoreData compares that offset with the server's
 * total.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.MonitorType;
import com.syvovio.tty.doctor.db.domain.UAData;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @brief UA processing class
 *
 */

public class UARecordModel extends RequestManager {
    private int offset = 0;
    /**
     * -1 until the first reply, so hasMoreData allows the first request.
     */
    private int total = -1;

    private List<ChartData> chartDataList = new ArrayList<ChartData>();

    private List<UAData> dataList;

    private Context context;

    public UARecordModel(Context context) {
        this.context = context;
    }

    public boolean getUaHistoryData(int userId) {
        // When canShootRequest reports the type, nothing is sent and false is returned; the
        // caller's removeRequest releases the type again.
        if (canShootRequest(RequestType.UA_HISTORY_DATA)) {
            return false;
        } else {
            addRequest(RequestType.UA_HISTORY_DATA);
            HttpRequestClient client = new HttpRequestClient(httpListener);
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.add("monitorType", MonitorType.UA.getRequestParam());
            params.add("offset", String.valueOf(offset));
            params.add("size", "40");
            String url = "http://api.example/service/rest/user/monitor/get_report_info";
            client.execute(context, url, params, RequestType.UA_HISTORY_DATA);
            return true;
        }
    }

    public void dealResult(String content) {
        // total is replaced by every reply, even an empty page.
        total  = JsonUtils.fromJson(content, "total", Integer.class);
        List<UAData> reportDataList = JsonUtils.parseDataArrayValue(content, UAData.class);
        if (reportDataList != null && reportDataList.size() > 0) {
            // Example: pages of 40 and 15 items leave the offset at 55, which is where the next
            // request starts.
            offset+= reportDataList.size();
            if (dataList == null) {
                dataList = new ArrayList<UAData>();
            }
            dataList.addAll(reportDataList);

            for (UAData data : reportDataList) {
                Date date = new Date(data.getDetectTime());
                float ua = data.getRetBlooduricacid();
                chartDataList.add(new ChartData(ua, date, UAData.getState(ua)));
            }

        }
    }

    public boolean hasMoreData() {
        // With a total of 55, offset 55 ends paging and offset 40 continues it.
        if (total == -1 || offset < total) {
            return true;
        }
        return false;
    }

    public int getTotalCount() {
        return total;
    }

    /**
     * Setting -1 makes hasMoreData return true again.
     */
    public void setTotalCount(int count) {
        this.total = count;
    }


    public List<ChartData> getUa() {
        return chartDataList;
    }
}
