/*
 * Builds the workspace's HTTP requests for free consult questions, question claims and a doctor's
 * consult list. Each method first asks the inherited canShootRequest about its RequestType; when
 * that returns true, it sends nothing and returns false. Otherwise it registers the type with
 * addRequest and sends through an HttpRequestClient that reports to the inherited httpListener.
 * Callers clear the type with removeRequest in their response handlers, as WorkSpaceQuesFragment
 * and WorkSpaceQuesClaim do.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class WorkSpaceModel extends RequestManager {

	private Context context;

	public WorkSpaceModel(Context context) {
		this.context = context;
	}

	/**
	 * 分页获取免费咨询问题列表
	 */
	public boolean getQuesStorageList(int page) {
		if (canShootRequest(RequestType.QUESTION_STORAGE)) {
			return false;
		}
		addRequest(RequestType.QUESTION_STORAGE);
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		// Pages hold ten items, and WorkSpaceQuesFragment's page arithmetic divides by the same
		// 10.
		params.add("size", "10");
		requestClient.execute(context, "http://doctor-api.example/tty-service/rest/doctor/consult/get_free_consult_list", params,
				RequestType.QUESTION_STORAGE);
		return true;
	}

	/**
	 * 认领问题
	 */

	public boolean claimWSQestion(String doctorId, int recordId) {
		if (canShootRequest(RequestType.CLAIM_QUESTION)) {
			return false;
		}
		addRequest(RequestType.CLAIM_QUESTION);
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		// The doctor id arrives as text; WorkSpaceQuesClaim builds it from the cached user's id.
		params.add("doctorId", doctorId);
		params.add("recordId", String.valueOf(recordId));
		requestClient.execute(context, "http://doctor-api.example/tty-service/rest/doctor/consult/claim_free_consult", params,
				RequestType.CLAIM_QUESTION);
		return true;
	}

	/**
	 * 登记特诊服务请求，不发送网络请求
	 */
	public boolean getSpecServiceList(String doctorId) {
		if (canShootRequest(RequestType.SPECIAL_SERVER)) {
			return false;
		}
		addRequest(RequestType.SPECIAL_SERVER);
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		return true;
	}

	/**
	 * 分页获取医生的咨询列表
	 */

	public boolean getClaimQuestionList(int doctorId, int page) {
		if (canShootRequest(RequestType.CLAIM_QUESTION_STORAGE)) {
			return false;
		}
		addRequest(RequestType.CLAIM_QUESTION_STORAGE);
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		params.add("size", "10");
		// The list type is fixed to 1 here, and the doctor id below is put as an int rather than
		// added as a string.
		params.add("type", "1");
		params.put("doctorId", doctorId);
		requestClient.execute(context, "http://doctor-api.example/tty-service/rest/doctor/consult/get_consult_list", params,
				RequestType.CLAIM_QUESTION_STORAGE);
		return true;

	}

}
