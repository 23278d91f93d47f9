/*
 * Tracks paging state and the chart points for a patient's cholesterol history. getCholHistoryData
 * requests up to 40 readings from the current offset. dealResult stores the server total, advances
 * the offset and turns each reading into one chart point. hasMoreData and getChol give the
 * fragment what it needs to decide on further paging and to redraw.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.CHOLData;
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

public class CHOLRecordModel extends RequestManager {

    private Context context;
    
    private List<CHOLData> cholData;
    /**
     * A totalCount of -1 means no response has been processed yet.
     */
    private int offset = 0, totalCount = -1;			// 下载的数据偏移和总数量
    private List<ChartData> cholChartData = new ArrayList<ChartData>();
    
    public CHOLRecordModel(Context context) {
        this.context = context;
    }
    
    public boolean getCholHistoryData(int uid) {
        // A true result from canShootRequest stops the call with false. Otherwise the request is
        // marked pending, sent, and true is returned.
        if (canShootRequest(RequestType.CHOL_HISTORY_DATA)) {
            return false;
        }
        
        addRequest(RequestType.CHOL_HISTORY_DATA);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.put("userId", uid);
        params.add("monitorType", MonitorType.CHOL.getRequestParam());
        params.add("offset", String.valueOf(offset));
        params.add("size", "40");
        client.execute(context, "http://api.example/monitor-service/rest/user/monitor/get_report_info", params,
                RequestType.CHOL_HISTORY_DATA);
        return true;
    }

    public void dealResult(String responseString) {
    	// Each response overwrites the total that hasMoreData compares against.
    	totalCount = JsonUtils.fromJson(responseString, "total", Integer.class);
        List<CHOLData> list = JsonUtils.parseDataArrayValue(responseString, CHOLData.class);
        // Empty or missing data changes neither the offset nor the chart list.
        if (list != null && list.size() > 0) {
            offset = offset + list.size();
            if (cholData == null) {
                cholData = new ArrayList<CHOLData>();
            }
            cholData.addAll(list);
            
            for (CHOLData data : list) {
                Date time = new Date(data.getDetectTime());
                float chol = data.getRetBloodFat();
                // The point keeps the float blood-fat value, its timestamp and the state CHOLData
                // derives from that value.
                cholChartData.add(new ChartData(chol, time, CHOLData.getState(chol)));
            }
        }
    }
    
    public boolean hasMoreData() {
        // This is true until the first response and then while offset is below the total. Example:
        // a total of 40 and one full page gives offset 40, which is false.
        return totalCount < 0 || offset < totalCount;
    }
    
    public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<ChartData> getChol() {
        return cholChartData;
    }
    
}
