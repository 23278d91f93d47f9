/*
 * Shows user comments in list rows. Each row gets a masked account, a rating, a formatted creation
 * time, the comment text and the question it answers.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.widget.RatingBar;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.UserComment;
import com.syvovio.tty.doctor.util.DateUtil;

import java.util.List;

public final class UserCommentAdapter extends ViewHolderAdapter<UserComment> {

	public UserCommentAdapter(Context context, List<UserComment> contents) {
		super(context, contents, R.layout.user_comment_list_item);
	}

	public void clearData() {
		if (items != null) {
			items.clear();
		}
	}

	@Override
	public void setData(List<UserComment> data) {
		// A null or empty list is ignored, so the rows already shown stay as they are; clearData
		// is the only way here to empty the items.
		if (data == null || data.size() == 0) {
			return;
		}
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, UserComment item) {
		// Mask the middle digits of the account
		StringBuffer sb = new StringBuffer();
		// Keeps the first three characters and everything from the eighth on, so abcdefghijk
		// becomes abc****hijk; the account needs at least 7 characters.
		sb.append(item.getUserAccount().substring(0, 3)
				+ "****" + item.getUserAccount().substring(7));
		helper.setText(R.id.user, sb.toString());
		RatingBar ratingBar=(RatingBar) helper.getView(R.id.score);
		// The score is halved for the bar, so a score of 7 shows three and a half stars.
		ratingBar.setRating((float)item.getScore()/2);
		helper.setText(R.id.time, DateUtil.msecToDate(item.getCreateTime()));
		helper.setText(R.id.comment, item.getContent());
		helper.setText(R.id.question, "问题:" + item.getQuestion());
	}

}
