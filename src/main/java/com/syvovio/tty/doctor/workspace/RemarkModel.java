/*
 * Sends a remark for a consult record to the remote service as a form request carrying recordId
 * and content. The inherited httpListener receives the result under the ADD_REMARK request type.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class RemarkModel extends RequestManager {

	private Context context;

	public RemarkModel(Context context) {
		this.context = context;
	}

	public boolean addRemark(Integer id, String content) {
		// When canShootRequest reports true for ADD_REMARK, nothing is sent and false is returned.
		// Otherwise the type is recorded before sending.
		if (canShootRequest(RequestType.ADD_REMARK)) {
			return false;
		}
		addRequest(RequestType.ADD_REMARK);
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		RequestParams rp = new RequestParams();
		rp.put("recordId", id);
		rp.put("content", content);
		requestClient.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/mark_cousult", rp,
				RequestType.ADD_REMARK);
		return true;
	}
}
