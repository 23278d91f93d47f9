package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 咨询列表装载数据
 * 
 * @see ViewHolderAdapter
 */
public final class CustomerConsultAdapter extends ViewHolderAdapter<CustomermConsult> {
	private static String TAG = CustomerConsultAdapter.class.getSimpleName();

	/**
	 * The image loader is initialised here, before convert first calls displayImage.
	 */
	public CustomerConsultAdapter(Context context, List<CustomermConsult> ts, int layout) {
		super(context, ts, layout);
		ImageLoaderHelper.init(context);
	}

	@Override
	public void setData(List<CustomermConsult> ts) {
		if (ts == null || ts.size() == 0) {
			return;
		}

		if (items == null) {
			// 加载第一页数据
			items = ts;
		} else {
			// 加载更多数据
			items.addAll(items.size(), ts);
		}
	}

	public List<CustomermConsult> getData() {
		return items;
	}

	/**
	 * Despite its name, this replaces the whole list with ts and then refreshes.
	 */
	public void addData(List<CustomermConsult> ts) {
		items = ts;
		this.notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder vh, final CustomermConsult customerConsult) {
		final ImageView headImage = (ImageView) vh.getView(R.id.custome_head_img);
		final TextView unreadMessageText = (TextView) vh.getView(R.id.message_unreadflag);
		// 未查收消息数目
		int unreadMessageCount = CacheNewHxMessage.getUnReadMsgCount(customerConsult.getSession());
		// The badge is capped at two digits. For example, 150 unread messages shows "99", and zero
		// hides the badge.
		if (unreadMessageCount > 0) {
			if (unreadMessageCount > 99) {
				unreadMessageCount = 99;
			}
			unreadMessageText.setText(unreadMessageCount + "");
			unreadMessageText.setVisibility(View.VISIBLE);
		} else {
			unreadMessageText.setVisibility(View.GONE);
		}
		
		// A consult with no user still goes through displayImage, with an empty icon, so the
		// default portrait is shown.
		if (null != customerConsult.getUser()) {
			headImage.setTag(customerConsult.getUser().getPortrait());
			String icon = customerConsult.getUser().getPortrait();
			ImageLoaderHelper.displayImage(headImage, icon, R.drawable.default_portrait);
		} else {
			headImage.setTag(R.drawable.default_portrait);
			String icon = "";
			ImageLoaderHelper.displayImage(headImage, icon, R.drawable.default_portrait);
		}
		
		TextView nameText = vh.getView(R.id.customer_name);
		nameText.setTag(customerConsult.getUserId());
		vh.setText(R.id.customer_name, customerConsult.getUserName() + "");
		
		TextView msgPreText = vh.getView(R.id.customer_txt_question);
		msgPreText.setTag(customerConsult.getConsultRecordItem() != null ? customerConsult.getConsultRecordItem().getChatMsg() : "");
		ImageView msgPreImage = (ImageView) vh.getView(R.id.customer_img_question);
		if (customerConsult.getConsultRecordItem() != null && "txt".equals(customerConsult.getConsultRecordItem().getChatType())) {
			msgPreImage.setVisibility(View.GONE);
		} else {
			msgPreImage.setVisibility(View.VISIBLE);
			msgPreImage.setBackgroundResource(R.drawable.special_service_icon_chat);
		}
		
		vh.getView(R.id.customer_authorization).setVisibility(View.GONE);
		vh.setText(R.id.customer_txt_question, customerConsult.getConsultRecordItem() != null ? customerConsult.getConsultRecordItem().getChatMsg() : "");
		
		TextView timeText = vh.getView(R.id.customer_submit_time);
		timeText.setTag(customerConsult.getCreateTime());
		
		// The record item's create time is used when it is positive. Otherwise the consult's own
		// create time is used.
		long timeStamp = 0;
		if (customerConsult.getConsultRecordItem() != null
				&& customerConsult.getConsultRecordItem().getCreateTime() > 0) {
			timeStamp = customerConsult.getConsultRecordItem().getCreateTime();
		} else {
			timeStamp = customerConsult.getCreateTime();
		}
		vh.setText(R.id.customer_submit_time, ChatTimeUtils.getTimestampString(new Date(timeStamp), context));
	}

	/**
	 * Sessions are matched with equals on each item's session. Type id 1 is an ongoing session: a
	 * new one goes to the top. An existing one is updated only when the incoming record is newer.
	 * With an equal time and no user on the existing entry, the new consult is inserted before it.
	 * Any other type removes the session. A null consult or null type changes nothing.
	 */
	private void updateTopConsult(CustomermConsult consult, String session) {
		if (consult == null) {
			return;
		}
		CustomermConsult existConsult = null;
		if (null != items) {
			for (CustomermConsult c : items) {
				if (c.getSession().equals(session)) {
					existConsult = c;
					break;
				}
			}
		}
		if (consult.getConsultType() != null && consult.getConsultType().getId() == 1) {
			if (existConsult == null) {
				// 新会话
				if (items == null) {
					items = new ArrayList<CustomermConsult>();
				}
				items.add(0, consult);
				
			} else {
				if (consult.getConsultRecordItem().getCreateTime() > existConsult
						.getConsultRecordItem().getCreateTime()) {
					
					// 会话已经存在且需要更新会话
					StringBuilder sb = new StringBuilder();
					sb.append("topNewAdapterData:new:").append(consult).append("\nold:")
							.append(existConsult);
					
					// The existing object is updated and kept, so the list holds the same
					// instance.
					existConsult.getConsultRecordItem().setChatMsg(
							consult.getConsultRecordItem().getChatMsg());
					existConsult.getConsultRecordItem().setCreateTime(
							consult.getConsultRecordItem().getCreateTime());
					existConsult.getConsultRecordItem().setMsgId(
							consult.getConsultRecordItem().getMsgId());
					
					// Removing and re-adding at 0 moves the entry to the top and keeps the others
					// in order.
					items.remove(items.indexOf(existConsult));
					items.add(0, existConsult);
					CacheNewHxMessage.getInstance().updateConversitionSate(consult, existConsult);
					
				} else if (consult.getConsultRecordItem().getCreateTime() == existConsult
						.getConsultRecordItem().getCreateTime()
						&& existConsult.getUser() == null) {
					
					// 会话已经存在且为无效会话
					int idx = items.indexOf(existConsult);
					if (idx >= 0) {
						items.add(idx, consult);
					}
					
				}
			}
		} else if (consult.getConsultType() != null && consult.getConsultType().getId() != 1) {
			// 会话已经不是进行中会话
			items.remove(existConsult);
		}
	}

	/**
	 * 同步新消息
	 */
	public void syncNewMessages(List<CustomermConsult> consults) {
		StringBuilder sb = new StringBuilder();
		sb.append("syncNewMessages list:").append(consults);
		if (items != null) {
			sb.append("syncNewMessages before:").append(items.size()).append(" ").append(items);
		}
		
		// Each update inserts at index 0, so the last consult processed ends up on top. For
		// example, A then B leaves B above A.
		for (CustomermConsult consultContact : consults) {
			updateTopConsult(consultContact, consultContact.getSession());
		}
		sb.append("syncNewMessages after:").append(items.size()).append(" ").append(items);
		
		// The list is refreshed once, after all updates.
		this.notifyDataSetChanged();
	}

	/**
	 * 同步新消息
	 */
	public void syncNewMessages(String sessions) {
		StringBuilder sb = new StringBuilder();
		sb.append("syncNewMessages sessions:").append(sessions);
		if (items != null) {
			sb.append("syncNewMessages before:").append(items.size()).append(" ").append(items);
		}
		// sessions is comma-separated. For example, "s1,s2" gives two cache lookups. A null or
		// empty string skips the updates but still refreshes.
		if (null != sessions && !"".equals(sessions)) {
			String sessionIdxs[] = sessions.split(",");
			for (int i = 0; i < sessionIdxs.length; i++) {
				CustomermConsult consultContact = CacheNewHxMessage.getInstance().getNewMessage(
						sessionIdxs[i]);
				// The cached consult may be null, in which case updateTopConsult returns at once.
				updateTopConsult(consultContact, sessionIdxs[i]);
			}
		}
		
		sb.append("syncNewMessages after:").append(items.size()).append(" ").append(items);
		
		this.notifyDataSetChanged();
	}
}
