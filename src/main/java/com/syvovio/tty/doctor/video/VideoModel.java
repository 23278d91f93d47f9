/*
 * Sends the video consultation detail request over HTTP, with results delivered to the listener
 * set on this RequestManager. getVideoDetail returns false and sends nothing when canShootRequest
 * reports true. Otherwise it registers the type with addRequest and returns true, and the caller
 * removes the type with removeRequest when the answer arrives.
 */
package com.syvovio.tty.doctor.video;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 视频咨询接口
 */
public class VideoModel extends RequestManager {

	private Context context;

	public VideoModel(final Context context) {
		this.context = context;
	}
	
	//获取视频咨询详情
	public boolean getVideoDetail(int recordId) {
		if (canShootRequest(RequestType.VIDEO_CONSULT_RECORD_INFO)) {
			return false;
		}
		addRequest(RequestType.VIDEO_CONSULT_RECORD_INFO);
		HttpRequestClient httpRequest = new HttpRequestClient(super.httpListener);
		RequestParams params = new RequestParams();
		params.put("recordId", recordId);
		httpRequest.execute(context, "http://api.example/consult-service/rest/doctor/consult/get_video_consult_record_info", params, RequestType.VIDEO_CONSULT_RECORD_INFO);
		return true;
	}
	
}
