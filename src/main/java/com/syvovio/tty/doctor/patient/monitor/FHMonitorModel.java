/*
 * Sends one request for fetal-heart monitor records: 10 per page, starting at the caller's offset,
 * for the given user. The response is delivered to the listener set with setHttpListener under
 * DOWNLOAD_MONITOR_DATA. No pending-request check is made, so every call sends a request.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class FHMonitorModel extends RequestManager{
	
	private Context context;

	public FHMonitorModel(Context context) {
		this.context = context;
	}

	public void downloadFH(int offset, int uid) {
		addRequest(RequestType.DOWNLOAD_MONITOR_DATA);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		params.add("monitorType", "4");
		params.add("offset", String.valueOf(offset));
		params.add("size", "10");
		client.execute(context, "http://api.example/monitor-service/rest/user/monitor/get_report_info", params,
				RequestType.DOWNLOAD_MONITOR_DATA);
	}

}
