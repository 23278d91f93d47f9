/*
 * Shows one video consultation record: its state and a list of timestamped entries. The record id
 * comes from the launching Intent. Each onResume shows a loading dialog and asks VideoModel for
 * the details. The answer arrives in onSuccess or onFailure, which both close the dialog and clear
 * the pending request so the next resume can send again.
 */
package com.syvovio.tty.doctor.video;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.VideoRecordItemList;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.DensityUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.List;

/**
 * 视频咨询详情
 *
 */
public class VideoDetailActivity extends BaseActivity {

	private VideoModel videoModel;
	private LinearLayout itemListLayout;
	private int recordId;
	private TextView statusView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		setTitle("视频咨询详情");
		
		// The id is -1 when the Intent carries none, and it is sent unchanged.
		recordId = getIntent().getIntExtra("video_detail_record_id", -1);
		
		videoModel = new VideoModel(this);
		// Routes VideoModel's HTTP results back to this activity's onSuccess and onFailure.
		videoModel.setHttpListener(this);
		
		statusView = (TextView) findViewById(R.id.tv_status);
		itemListLayout = (LinearLayout) findViewById(R.id.layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoadingDialog();
		videoModel.getVideoDetail(recordId);
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode, String response) {
		super.onSuccess(requestType, statusCode, response);
		dismissLoadingDialog();
		// Removing the request type lets getVideoDetail send again on the next resume.
		videoModel.removeRequest(requestType);
		if (isSuccess(statusCode, response)) {
			
			switch (requestType) {
			case VIDEO_CONSULT_RECORD_INFO:
				JSONObject json = JSONObject.parseObject(response).getJSONObject("data");
				
				// States outside 0–3 leave the status text unchanged.
				switch (json.getIntValue("consultState")) {
				case 0:
					statusView.setText("待咨询");
					break;
				case 1:
					statusView.setText("未接通");
					break;
				case 2:
					statusView.setText("咨询完成");
					break;
				case 3:
					statusView.setText("咨询关闭");
					break;
				default:
					break;
				}
				
				// Cleared first so that reloading on each resume replaces the rows instead of
				// appending to them.
				itemListLayout.removeAllViews();
				List<VideoRecordItemList> list = JsonUtils.toList(json.getJSONArray("recordItemList").toJSONString(), VideoRecordItemList.class);
				for (int i = 0; i < list.size(); i++) {
					
					LinearLayout ll = new LinearLayout(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.bottomMargin = DensityUtil.dip2px(10.0F);
					ll.setLayoutParams(lp);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView tv1 = new TextView(this);
					tv1.setText(DateUtil.msecToFullDateTime(list.get(i).getCreateTime()));
					ll.addView(tv1);
					
					TextView tv2 = new TextView(this);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.leftMargin = DensityUtil.dip2px(10.0F);
					tv2.setLayoutParams(lp2);
					// An entry with no chat message is shown as a started video consultation with
					// its formatted duration.
					tv2.setText(list.get(i).getChatMsg() == null ? "发起视频咨询,视频时长:" + DateUtil.getTimeDuration(list.get(i).getVoiceDuration()) : list.get(i).getChatMsg());
					ll.addView(tv2);
					
					itemListLayout.addView(ll);
				}
				
				break;
			default:
				
				break;
			}
		} else {
			showToast(JsonUtils.parseMessageValue(response));
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode, String response, Throwable throwable) {
		super.onFailure(requestType, statusCode, response, throwable);
		dismissLoadingDialog();
		videoModel.removeRequest(requestType);
	}
}
