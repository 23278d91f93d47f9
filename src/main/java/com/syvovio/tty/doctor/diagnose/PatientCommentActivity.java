/*
 * Shows comments left for the signed-in doctor, twenty per page, and loads more when the list is
 * pulled up. onCreate requests page 1, and onLoadMore computes the next page from the adapter's
 * row count. Each reply is merged into comments, skipping entries whose create time matches one
 * already held. Unsuccessful replies are routed into onFailure, which also stops the load-more
 * indicator.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.UserCommentAdapter;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.UserComment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 用户评价界面
 * </pre>
 */
public class PatientCommentActivity extends UserBaseActivity implements XListView.XListViewListener {

	private XListView commentList;
	private PatientCommentModel patientCommentModel;
	private UserCommentAdapter commentAdapter;
	/**
	 * Running list of the comments merged so far; it is what the adapter shows after the merge
	 * path below.
	 */
	private List<UserComment> comments = new ArrayList<UserComment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_comment);
		setTitle(R.string.patient_comment);
		patientCommentModel = new PatientCommentModel(this);
		patientCommentModel.setHttpListener(this);

		commentList = (XListView) findViewById(R.id.list);
		commentAdapter = new UserCommentAdapter(this, null);
		commentList.setAdapter(commentAdapter);
		commentList.setPullLoadEnable(true);
		commentList.setPullRefreshEnable(false);
		commentList.setXListViewListener(this);
		showLoadingDialog();
		comments.clear();
		// Page numbers start at 1.
		patientCommentModel.getUserComment(Cache.getInstance().getUser().getId(), 1);
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		patientCommentModel.removeRequest(type);
		dismissLoadingDialog();
		if (isSuccess(statusCode, content)) {
			switch (type) {
			// 获取评论列表
			case GET_USER_COMMENT:
				commentList.stopLoadMore();
				List<UserComment> userComments = JsonUtils.parseDataArrayValue(
						content, UserComment.class);
				// Fewer than twenty in total takes the short path: for example, 0 held plus 12 new
				// shows just those 12 and leaves comments empty.
				if (comments.size() + userComments.size() < 20) {
					comments.clear();
					commentAdapter.setData(userComments);
					return;
				}
				// Appends each new comment unless one already in comments has the same create
				// time.
				for (int i = 0; i < userComments.size(); i++) {
					boolean isExist = false;
					for (int j = 0; j < comments.size(); j++) {
						if (userComments.get(i).getCreateTime() == comments
								.get(j).getCreateTime()) {
							isExist = true;
							break;
						}
					}
					if (!isExist) {
						comments.add(userComments.get(i));
					}
				}
				commentAdapter.setData(comments);
				break;
			}
		} else {
			// An unsuccessful reply is handled as a failure, so it also shows the same toast and
			// stops the load-more indicator.
			onFailure(type, statusCode, content, null);
		}
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String content,
			Throwable error) {
		super.onFailure(type, statusCode, content, error);
		dismissLoadingDialog();
		patientCommentModel.removeRequest(type);
		showToast("加载评价失败");
		commentList.stopLoadMore();
	}

	/**
	 * Left empty; pull-to-refresh is turned off in onCreate.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Next page is count / 20 + 1: with 40 rows shown this asks for page 3, and with 25 rows
		// it asks for page 2 again.
		patientCommentModel.getUserComment(Cache.getInstance().getUser().getId(), commentAdapter.getCount() / 20 + 1);
	}

}
