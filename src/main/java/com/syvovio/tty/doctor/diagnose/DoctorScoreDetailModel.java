/*
 * Builds and sends the paged score request, registering its type with the base request manager
 * first so that the reply reaches the listener given through setHttpListener.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 医生积分明细数据处理
 */
public class DoctorScoreDetailModel extends RequestManager{
	private Context context;

	public DoctorScoreDetailModel(Context context) {
		this.context = context;
	}
	/**
	 * Returns false without sending when canShootRequest is true; otherwise it sends the offset
	 * and a size of 10 and returns true. For example, count 20 skips 20 entries and asks for the
	 * next 10.
	 */
	public boolean getGetScore(int count) {
		if (canShootRequest(RequestType.GET_GET_SCORE)) {
			return false;
		}
		addRequest(RequestType.GET_GET_SCORE);
		HttpRequestClient httpClient = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.put("offset",count);//查询偏移量
		params.put("size",10);//页大小
		httpClient.execute(context, "http://api.example/service/rest/doctor/doctor_score_detail",
				params, RequestType.GET_GET_SCORE);
		return true;
	}
}
