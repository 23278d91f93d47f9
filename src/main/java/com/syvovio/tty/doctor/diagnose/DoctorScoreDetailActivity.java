/*
 * Pages through a doctor's point history. onCreate asks for offset 0, and each load-more gesture
 * asks again with the adapter's current item count as the offset. DoctorScoreDetailModel sends the
 * GET_GET_SCORE requests. onSuccess shows the total from maxScore and hands the detail array to
 * the adapter, while onFailure shows an error toast. Both callbacks remove the request type from
 * the model, matching the addRequest made before each send.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ScoreAdapter;
import com.syvovio.tty.doctor.db.domain.ScoreData;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.List;

/**
 * 医生积分明细
 */
public class DoctorScoreDetailActivity extends UserBaseActivity implements XListView.XListViewListener{
	private DoctorScoreDetailModel scoreModel; // 数据处理对象
	private ScoreAdapter scoreAdapter;
	private XListView listView;
	private TextView scoreValueView;
	private List<ScoreData> scores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_score_detail);
		setTitle("积分明细");
		scoreModel = new DoctorScoreDetailModel(this);
		scoreModel.setHttpListener(this);
		listView = (XListView) findViewById(R.id.list);
		scoreAdapter = new ScoreAdapter(this,scores);
		listView.setAdapter(scoreAdapter);	
		
		// Only pulling up to load more is enabled; refresh is off, and onRefresh is left empty.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		scoreValueView = (TextView) findViewById(R.id.tv_score_values);
		showLoadingDialog();
		scoreModel.getGetScore(0);
	}
	@Override
	public void onSuccess(RequestType requestType, int code, String message) {
		super.onSuccess(requestType, code, message);
		scoreModel.removeRequest(requestType);
		dismissLoadingDialog();
		if (isSuccess(code, message)) {
			switch (requestType){
			case GET_GET_SCORE:
				listView.stopLoadMore();
				//根据返回的积分总额和医生积分列表的JSON字符串，重新设置积分总额，刷新积分列表
				JSONObject resStr = JSONObject.parseObject(message);
				JSONObject dataObj = resStr.getJSONObject("data");
				// A reply with no data or no detail array changes neither the total nor the list.
				if (null!=dataObj&&null!=dataObj.getJSONArray("detail")) {
					
					scoreValueView.setText(String.valueOf(dataObj.getIntValue("maxScore")));
					String scoreList = dataObj.getJSONArray("detail").toJSONString();
					List<ScoreData> list = JsonUtils.toList(scoreList, ScoreData.class);
					scoreAdapter.setData(list);
				}
				break;
			}
		} else {
			showToast(parseMessage(message));
		}	
	}
	
	@Override
	public void onFailure(RequestType requestType, int code, String message, Throwable error) {
		super.onFailure(requestType, code, message, error);
		dismissLoadingDialog();
		scoreModel.removeRequest(requestType);
		showToast(R.string.str_request_error);
		listView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// The offset is the number of items already shown, so 10 loaded gives offset 10 for the
		// next page of up to 10. The model sends nothing when canShootRequest reports true.
		scoreModel.getGetScore(scoreAdapter.getCount());
	}
}
