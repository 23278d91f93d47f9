package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.db.domain.Conversation;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

public class SpecialServiceModel extends RequestManager {

	private static final String tag = SpecialServiceModel.class.getSimpleName();

	/** 当前请求的页码 */
	private int page = 1;
	/** 存储数据的集合 */
	private HashSet<ServiceItem> data = new HashSet<ServiceItem>();
	/** 存储获取到的数据的集合 */
	private HashSet<ServiceItem> fetchedData = new HashSet<ServiceItem>();

	/** 是否有更多的数据 */
	private boolean hasMore = true;
	/** 是否下拉刷新 */
	private boolean refresh = false;
	/** 已经显示的数据 环信用户名 */
	private HashSet<String> accountNames = new HashSet<String>();

	private ConversationDao conversationDao;
	
	/**
	 * 上下文context
	 */
	private Context context;

	public SpecialServiceModel(Context context) {
		this.context = context;
		conversationDao = new ConversationDao(context);
	}

	public boolean getSpecialService(Integer id, boolean isRefresh) {
		if (canShootRequest(RequestType.GET_SPECIAL_SERVICE)) {
			return false;
		}
		refresh = isRefresh;
		if (isRefresh) {
			page = 1;
		} else if (!hasMore) {
			return false;
		}

		addRequest(RequestType.GET_SPECIAL_SERVICE);
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		RequestParams rp = new RequestParams();
		rp.put("doctorId", id);
		rp.put("type", 1);
		rp.put("size", 30);
		rp.put("page", page);
		requestClient.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/get_consult_user_list", rp,
				RequestType.GET_SPECIAL_SERVICE);
		return true;
	}

	public boolean getSpecialService(Integer id, HashSet<String> hxAccountNames) {
		if (hxAccountNames == null) {
			return false;
		}
		for (String accountName : accountNames) {
			if (hxAccountNames.contains(accountName)) {
				hxAccountNames.remove(accountName);
			}
		}
		if (hxAccountNames.size() == 0) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (String account : hxAccountNames) {
			sb.append(account).append(",");
		}
		HttpRequestClient requestClient = new HttpRequestClient(httpListener);
		RequestParams rp = new RequestParams();
		rp.put("doctorId", id);
		rp.put("names", sb.toString());
		requestClient
				.execute(context,
						"http://api.example/tty-service/rest/doctor/consult/get_consult_user_by_name", rp,
						RequestType.GET_SPECIAL_SERVICE_BY_HXNAMES);
		return true;
	}

	public void dealHxResult(String result) {
		List<ServiceItem> items = JsonUtils.parseDataArrayValue(result,
				ServiceItem.class);
		if (items != null && items.size() > 0) {
			data.addAll(items);
			fetchedData.addAll(items);
		}
	}

	public void dealResult(String result) {
		List<ServiceItem> items = JsonUtils.parseDataArrayValue(result,
				ServiceItem.class);
		if (items != null && items.size() > 0) {
			if (items.size() == 30) {
				hasMore = true;
				page++;
			} else {
				hasMore = false;
			}
			if (refresh) {
				data.clear();
			}
			data.addAll(items);
		} else {
			hasMore = false;
		}
	}

	public boolean hasMoreData() {
		return hasMore;
	}

	public HashSet<ServiceItem> getData() {
		accountNames.clear();
		data.addAll(fetchedData);
		List<String> unreadNames = EMChatManager.getInstance()
				.getConversationsUnread();
		for (ServiceItem item : data) {
			accountNames.add(item.getTwAccount());
			EMMessage message = CacheNewHxMessage.getInstance()
					.getPersonMessage(item.getTwAccount());
			if (message != null) {
				applyLastMessage(item, message);
			} else {
				message = conversationDao.getLastMsg(item.getTwAccount());
				if (message != null) {
					applyLastMessage(item, message);
				}
			}
			int count = 0;
			if (countUnread(item.getTwAccount(), unreadNames) > 0) {
				count = countUnread(item.getTwAccount(), unreadNames);
			}
			item.setHxUnReadCount(count);
		}
		return data;
	}

	private static void applyLastMessage(ServiceItem item, EMMessage message) {
		if ((TextUtils.isEmpty(item.getLastMsg()) && TextUtils.isEmpty(item
				.getLastMsgType()))
				|| message.getMsgTime() > item.getLastMsgTime()) {
			item.setLastMsgTime(message.getMsgTime());
			String msg;
			MessageBody body = message.getBody();
			if (body instanceof TextMessageBody) {
				msg = ((TextMessageBody) body).getMessage();
				item.setLastMsgType("txt");
			} else if (body instanceof ImageMessageBody) {
				msg = "【图片】";
				item.setLastMsgType("img");
			} else if (body instanceof VoiceMessageBody) {
				msg = "【声音】";
				item.setLastMsgType("audio");
			} else {
				msg = "其他类型";
			}
			item.setLastMsg(msg);
		}
	}

	private int countUnread(String hxUserName, List<String> unreadNames) {
		int count = 0;
		if (unreadNames == null || unreadNames.size() < 0
				|| !unreadNames.contains(hxUserName) || hxUserName == null) {
			return 0;
		}
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(hxUserName);
		if (conversation != null) {
			count = conversation.getUnreadMsgCount();
		}
		try {
			String conversactionId;
			List<Conversation> conversations = conversationDao
					.getSession(hxUserName);
			if (conversations == null) {
				return count;
			}
			for (Conversation con : conversations) {
				conversactionId = con.getConversactionId();
				if (TextUtils.isEmpty(conversactionId)) {
					continue;
				}
				// unread messages of these sessions are not counted here
				if (conversactionId.startsWith("mftwzx_")) {
					int num = CacheNewHxMessage
							.getUnReadMsgCount(conversactionId);
					if (num > 0) {
						count -= num;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
}
