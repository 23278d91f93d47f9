/*
 * Shows the doctor's wallet: the balance and a paged list of income records. onCreate requests the
 * first page (offset 0) behind a loading dialog. Pulling the list footer asks for the next page at
 * offset adapter.getCount(). A successful GET_GET_MONEY response sets the balance text and gives
 * the parsed incomeList to the adapter. Pull-to-refresh is disabled, so onRefresh is left empty.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.MoneyAdapter;
import com.syvovio.tty.doctor.db.domain.MoneyData;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

/**
 * 我的钱包界面
 **/
public class GetMoneyActivity extends UserBaseActivity implements
		XListView.XListViewListener {

	private MoneyAdapter adapter;

	private List<MoneyData> moneyList; // 结算记录
	private GetMoneyModel model;

	private XListView listView;
	private TextView balanceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money);
		setTitle(R.string.str_get_money);
		model = new GetMoneyModel(this);
		model.setHttpListener(this);

		listView = (XListView) findViewById(R.id.list);
		adapter = new MoneyAdapter(this, moneyList);
		listView.setAdapter(adapter);
		// Only load-more is enabled; the footer triggers onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		balanceView = (TextView) findViewById(R.id.tv_money_values);
		
		showLoadingDialog();
		model.getGetMoney(0);
	}

	@Override
	public void onSuccess(RequestType type, int rawHttpCode, String rawJsonData) {
		super.onSuccess(type, rawHttpCode, rawJsonData);
		model.removeRequest(type);
		dismissLoadingDialog();
		// Every outcome clears the request type and closes the dialog first, so a new page can be
		// requested afterwards.
		if (isSuccess(rawHttpCode, rawJsonData)) {
			switch (type) {
			case GET_GET_MONEY:
				// Ends the load-more footer animation before the response is parsed.
				listView.stopLoadMore();
				com.alibaba.fastjson.JSONObject jo = JSONObject.parseObject(
						rawJsonData).getJSONObject("data");
				// The list and balance are updated only when both "data" and "incomeList" exist; a
				// missing balance reads as 0.0 via getDoubleValue.
				if (jo != null && jo.getJSONArray("incomeList") != null) {
					balanceView.setText(String.valueOf(jo.getDoubleValue("balance")));
					List<MoneyData> springList = JsonUtils.toList(jo
							.getJSONArray("incomeList").toJSONString(),
							MoneyData.class);

					adapter.setData(springList);
				}
				break;
			}
		} else {
			showToast(parseMessage(rawJsonData));
		}

	}

	@Override
	public void onFailure(RequestType type, int statusCode,
			String responseString, Throwable throwable) {
		super.onFailure(type, statusCode, responseString, throwable);
		dismissLoadingDialog();
		// A network failure also stops the footer so the user can pull again.
		model.removeRequest(type);
		showToast(R.string.str_request_error);
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of rows already shown; for example, after one page of 10 rows
		// it asks for records starting at 10.
		model.getGetMoney(adapter.getCount());
	}
}
