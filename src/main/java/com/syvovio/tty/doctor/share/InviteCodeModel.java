/*
 * Requests a given doctor's invite code from the server. The GET_INVITE_CODE request type is
 * registered before sending so the listening activity can remove it when the reply comes.
 */
package com.syvovio.tty.doctor.share;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class InviteCodeModel extends RequestManager {
	private Context context;
	
	public InviteCodeModel(Context context) {
		this.context = context;
	}
	
	public boolean get(int doctorId) {
		// A true result from canShootRequest skips the request and returns false.
		if (canShootRequest(RequestType.GET_INVITE_CODE)) {
			return false;
		}
		addRequest(RequestType.GET_INVITE_CODE);
		HttpRequestClient client = new HttpRequestClient(this.httpListener);
		RequestParams params = new RequestParams();
		params.put("did", doctorId);// 医生id
		String requestUrl = "http://service.example/tty-service/rest/doctor/get_invite_code";
		client.execute(context, requestUrl, params,
				RequestType.GET_INVITE_CODE);
		return true;
	}
}
