/*
 * Requests one page of income records for the cached doctor id, with the given offset and a fixed
 * page size of 10. It returns false without sending while canShootRequest reports GET_GET_MONEY,
 * and otherwise records the type and sends.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 我的钱包
 **/
public class GetMoneyModel extends RequestManager {
	private Context context;
	
	public GetMoneyModel(Context context) {
		this.context=context;
	}
	
	/**
	 * 获取结算提现记录
	 * @param offset
	 * @return true if request sent<br>true 如果发送了请求<br>, false if can't send request
	 */
	public boolean getGetMoney(int offset ) {
		RequestType type = RequestType.GET_GET_MONEY;
		if (canShootRequest(type)) {
			return false;
		}
		addRequest(type);
		HttpRequestClient client = new HttpRequestClient(httpListener);
		RequestParams reqParams = new RequestParams();
		reqParams.put("did", Cache.getInstance().getUser().getId());
		// The number of records to skip; GetMoneyActivity passes 0 first, then its adapter count.
		reqParams.put("offset", offset);
		// 每页条目数
		reqParams.put("size", 10);
		client.execute(context, "https://api.example/tty-service/rest/doctor/get_income_info", reqParams, type);
		return true;
	}

}
