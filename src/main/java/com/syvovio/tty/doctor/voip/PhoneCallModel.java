/*
 * Sends the HTTP requests behind a phone consultation: creating a consult record for a chosen
 * customer, starting and cancelling a call, and uploading the push channel id. Each method checks
 * canShootRequest for its request type and returns false without sending when that check is true.
 * Otherwise it records the type with addRequest, posts form parameters through HttpRequestClient
 * and returns true. Results reach the listener inherited from RequestManager, tagged with the same
 * RequestType, and the caller removes that type with removeRequest when a response or failure
 * comes back.
 */
package com.syvovio.tty.doctor.voip;

import android.content.Context;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

/**
 * 通话请求
 *
 */
public class PhoneCallModel extends RequestManager {
	private Context context;

	/**
	 * 通话请求
	 * @param context 上下文
	 */
	public PhoneCallModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 指定客户发起呼叫
	 * @param userId 客户id
	 * @param recordId 记录id
	 * @param direction 呼叫方向
	 * @param type 呼叫类型
	 */
	public boolean startPhoneCall(int userId, int recordId, int direction, int type) {
		if (canShootRequest(RequestType.START_PHONE_CALL)) {
			return false;
		}
		addRequest(RequestType.START_PHONE_CALL);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The doctor id comes from the cached user, so a logged-in user must be cached before this
		// call, as in startPhoneCallRandom.
		params.put("doctorId", Cache.getInstance().getUser().getId());
		params.put("recordId", recordId);
		params.put("direction", direction);
		params.put("type", type);
		client.execute(context, "http://api.example/tty-service/rest/user/call/start", params, RequestType.START_PHONE_CALL);
		return true;
	}
	
	/**
	 * 随机发起一个电话，指定客户
	 */
	public boolean startPhoneCallRandom(int userId) {
		if (canShootRequest(RequestType.START_PHONE_CALL_RANDOM)) {
			return false;
		}
		addRequest(RequestType.START_PHONE_CALL_RANDOM);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("doctorId", Cache.getInstance().getUser().getId());
		params.put("userId", userId);
		// Each call sends a new session value made of a fixed prefix and a random UUID, so two
		// calls do not share a session string.
		params.put("session", "dhsf_" + UUID.randomUUID().toString());
		client.execute(context, "http://api.example/tty-service/rest/doctor/consult/create_consult_record", params, RequestType.START_PHONE_CALL_RANDOM);
		return true;
	}
	
	/**
	 * 	向后台发送 百度推送id
	 */
	public boolean updateBaiduChannelId(String channerId) {
		if (canShootRequest(RequestType.UPDATE_USER_CHANNEL_ID)) {
			return false;
		}
		addRequest(RequestType.UPDATE_USER_CHANNEL_ID);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("channelId", channerId);
		client.execute(context, "http://api.example/tty-service/rest/doctor/update_doctor_channelid", params,
				RequestType.UPDATE_USER_CHANNEL_ID);
		return true;
	}
	
	/**
	 * 取消正在发起的医生电话
	 * @param recordId 记录id
	 */
	public boolean cancelCallPhone(int recordId) {
		if (canShootRequest(RequestType.CANCEL_CALL_PHONE)) {
			return false;
		}
		addRequest(RequestType.CANCEL_CALL_PHONE);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("recordId", recordId);
		client.execute(context, "http://api.example/tty-service/rest/user/call/cancel_call", params,
				RequestType.CANCEL_CALL_PHONE);
		return true;
	}
	
}
