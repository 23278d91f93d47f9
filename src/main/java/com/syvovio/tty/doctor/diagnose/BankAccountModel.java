/*
 * Sends the two bank card requests of the bank account screen through HttpRequestClient, whose
 * results go to the listener held by RequestManager. Each method first asks canShootRequest about
 * its type. When that returns true, nothing is sent and the method returns false. Otherwise it
 * records the type with addRequest, sends the request and returns true.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/** 我的银行卡模块model */
public class BankAccountModel extends RequestManager {
	/** 上下文对象 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public BankAccountModel(Context context) {
		this.context = context;
	}

	/**
	 * 获取银行卡列表
	 * 
	 * @return true:发出请求成功 false:同样的请求重复发出
	 */
	public boolean getBankNameList() {
		if (canShootRequest(RequestType.GET_BANK_NAME_LIST)) {

			return false;
		}
		// Recorded before sending; BankAccountActivity calls removeRequest for this type in both
		// onSuccess and onFailure.
		addRequest(RequestType.GET_BANK_NAME_LIST);

		HttpRequestClient client = new HttpRequestClient(httpListener);
		String url = "https://api.clinic.example/health-service/rest/common/bank_list";
		// The bank list request carries no parameters.
		RequestParams params = new RequestParams();
		client.execute(context, url, params, RequestType.GET_BANK_NAME_LIST);
		return true;
	}

	/**
	 * 提交银行卡信息
	 * 
	 * @return true:发出请求成功 false:同样的请求重复发出
	 */
	public boolean setBankNameInfo(String bankCardNo, int bankId) {
		if (canShootRequest(RequestType.SET_BANK_NAME_INFO)) {
			return false;
		}
		addRequest(RequestType.SET_BANK_NAME_INFO);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		String url = "https://api.clinic.example/health-service/rest/doctor/update_bank_info";
		RequestParams params = new RequestParams();
		// cardNo is sent exactly as passed; bankId is the id the caller supplies alongside it.
		params.put("cardNo", bankCardNo);
		params.put("bankId", bankId);
		client.execute(context, url, params, RequestType.SET_BANK_NAME_INFO);
		return true;
	}
}
