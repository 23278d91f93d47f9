/*
 * Fetches a record's phone-consult items 20 per page and gathers them into one list, and sends
 * ignore or notify actions for single items. Each request is marked in flight through
 * RequestManager and sent only while no request of the same type is marked. The listener activity
 * must call removeRequest in its callbacks before another request of that type can go out. The
 * reply is parsed by dealResult, which advances the page and sets hasMore.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询记录
 */
public class PhoneServiceModel extends RequestManager {

	private Context context;

	private int pageIndex = 1;

	private boolean hasMore = true;

	private boolean refreshing = false;

	private PhoneRemarkBean remarkBean;

	private List<PhoneServiceBean> serviceList;

	public PhoneServiceModel(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Returns true only when a request was sent. A refresh resets to page 1, and a normal load is
	 * skipped once hasMore is false. The refreshing flag is set before that check so that
	 * dealResult knows whether to clear the list.
	 */
	public boolean getService(Integer recordId, boolean refresh) {

		boolean result = false;

		if (!canShootRequest(RequestType.PHONE_SERVICE)) {

			this.refreshing = refresh;

			if (refresh) {
				pageIndex = 1;
			} else {
				if (!hasMore)
					return result;
			}

			addRequest(RequestType.PHONE_SERVICE);
			HttpRequestClient client = new HttpRequestClient(httpListener);
			RequestParams params = new RequestParams();
			params.put("recordId", recordId);
			params.put("size", 20);
			params.put("page", pageIndex);

			client.execute(context,
					"https://api.example/service/rest/doctor/consult/get_consult_detail",
					params, RequestType.PHONE_SERVICE);

			result = true;

		}

		return result;

	}

	public void dealResult(String result) {
		// The remark and the item list both come from the reply's "data" object; a null parse
		// changes nothing.
		remarkBean = JsonUtils.fromJson(result, "data", PhoneRemarkBean.class);
		if (remarkBean != null) {

			List<PhoneServiceBean> items = remarkBean.getRecordItemList();

			if (items != null && items.size() > 0) {

				// A full page means more may follow: 20 items on page 1 moves pageIndex to 2,
				// while 7 items ends paging.
				if (items.size() == 20) {
					hasMore = true;
					pageIndex++;
				} else {
					hasMore = false;
				}
				if (serviceList == null) {
					serviceList = new ArrayList<PhoneServiceBean>();
				}

				if (refreshing) {
					serviceList.clear();
				}

				serviceList.addAll(items);

			} else {
				// An empty page ends paging but leaves serviceList as it was, even during a
				// refresh.
				hasMore = false;
			}

		}

	}

	public boolean hasMoreData() {
		return hasMore;
	}

	public List<PhoneServiceBean> getData() {
		return serviceList;
	}

	/**
	 * Null until a reply has been parsed, or when the reply had no remark.
	 */
	public String getRemark() {
		return remarkBean != null ? remarkBean.getRemark() : null;
	}

	public void setRemark(String remark) {
		if (remarkBean != null) {
			remarkBean.setRemark(remark);
		}
	}

	/**
	 * 忽略
	 */
	public void ignoreConsult(int recordItemId) {
		sendHandleRequest(recordItemId, 1);
	}

	/**
	 * 通知
	 */
	public void notityUser(int recordItemId) {
		sendHandleRequest(recordItemId, 2);
	}

	/**
	 * 处理咨询记录，type：1忽略，2通知
	 */
	private boolean sendHandleRequest(int recordItemId, int type) {

		// Returns true only when the request was sent. A reply arrives as HANDLE_CONSULT, and the
		// activity then reloads the list.
		boolean result = false;

		if (!canShootRequest(RequestType.HANDLE_CONSULT)) {

			addRequest(RequestType.HANDLE_CONSULT);
			HttpRequestClient client = new HttpRequestClient(httpListener);

			RequestParams params = new RequestParams();
			params.put("recordItemId", recordItemId);
			params.put("type", type);

			client.execute(context,
					"https://api.example/service/rest/doctor/consult/handle_cousult",
					params, RequestType.HANDLE_CONSULT);

			result = true;

		}

		return result;

	}

}
