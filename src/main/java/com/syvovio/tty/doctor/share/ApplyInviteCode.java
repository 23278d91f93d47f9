/*
 * Sends a doctor's invite code to the server for checking. The request type is registered before
 * sending, and ApplyInviteCodeActivity, as the HTTP listener, removes it when the reply arrives.
 */
package com.syvovio.tty.doctor.share;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class ApplyInviteCode extends RequestManager {
	private Context context;

	public ApplyInviteCode(Context context) {
		this.context = context;
	}

	public boolean apply(int doctorId, String code) {
		// When canShootRequest reports true for this type, nothing is sent and false is returned.
		if (canShootRequest(RequestType.APPLY_INVITE_CODE)) {
			return false;
		}
		addRequest(RequestType.APPLY_INVITE_CODE);
		HttpRequestClient client = new HttpRequestClient(this.httpListener);
		RequestParams params = new RequestParams();
		params.put("inviteCode", code);
		params.put("did", doctorId);
		String requestUrl = "http://service.example/tty-service/rest/doctor/check_invite_code";
		client.execute(context, requestUrl, params,
				RequestType.APPLY_INVITE_CODE);
		return true;
	}
}
