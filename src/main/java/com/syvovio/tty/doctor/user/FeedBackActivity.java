/*
 * Submits free-text feedback. The title bar's right button sends UserModel.updateFeedBack with the
 * app version and terminal details, and a successful reply shows a confirmation and closes the
 * screen.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtil;
import com.syvovio.tty.doctor.util.JsonUtils;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends UserBaseActivity {

	private EditText feedbackInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setTitle(R.string.str_feed_back);
		titleBarView.setRightViewText(R.string.save_info);
		titleBarView.setOnRightViewClickListener(this);
		feedbackInput = (EditText) findViewById(R.id.et_feedback_content);
		userModel.setHttpListener(this);
	}

	@Override
	public void onSuccess(RequestType type, int status, String jsonStr) {
		super.onSuccess(type, status, jsonStr);

		dismissLoadingDialog();
		userModel.removeRequest(type);
		// 判断是否是正常数据
		if ((status == 200) && (JsonUtils.parseCodeValue(jsonStr) == 0)) {
			switch (type) {
				case FEED_BACK:
					showToast("意见反馈已经提交");
					finish();
					break;
				default:
					break;
			}
		} else {
			// 请求后台失败
			onFailure(type, status, jsonStr, null);
		}
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String msg, Throwable t) {
		super.onFailure(type, errorCode, msg, t);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		showToast(R.string.feed_back_commit_error);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.titlebar_right_layout:
				// The text is trimmed before the empty check, so input made only of whitespace
				// counts as empty.
				String content = feedbackInput.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast("请输入内容");
				} else {
					// The dialog is shown before the call and whatever updateFeedBack returns.
					showLoadingDialog();
					userModel.updateFeedBack(AppInfoUtil.getVersion(this), AppInfoUtil.getTermFactory(),
							AppInfoUtil.getTermType(), AppInfoUtil.getTermVersion(), content);
				}
				break;
		}
	}
}
