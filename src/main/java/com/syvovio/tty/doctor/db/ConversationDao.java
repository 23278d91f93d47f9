/*
 * Reads stored chat rows keyed by conversation id and chat user name, then uses their stored
 * message ids to load full messages from the EaseMob chat manager. Lookups by conversation id feed
 * getLocalMessageId, whose ids the two-argument getLastMsg loads and filters; the one-argument
 * getLastMsg takes the newest row for a user name instead.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.Conversation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConversationDao extends BaseDao<Conversation> {
	
	public ConversationDao(Context context){
		super(context);
	}

	@Override
	public Dao<Conversation, Integer> getDao() throws SQLException {
		return helper.getDao(Conversation.class);
	}

	/**
	 * Rows of one conversation in ascending message creation time; the column name is used as
	 * written.
	 */
	public List<Conversation> get(String conversationId) throws SQLException {
		return dao.queryBuilder().orderBy("hx_msg_createTime", true).where()
				.eq("conversaction_id", conversationId).query();
	}

	public List<Conversation> getSession(String hx_name) throws SQLException {
		QueryBuilder<Conversation, Integer> queryBuilder = dao.queryBuilder();
		Where<Conversation, Integer> where = queryBuilder.where();
		where.eq("hx_name", hx_name);
		queryBuilder.distinct();
		List<Conversation> list = queryBuilder.query();
		return list;
	}
	
	/**
	 * Returns an empty list, never null, when the query fails; the ids keep the ascending time
	 * order of get.
	 */
	public List<String> getLocalMessageId(String conversationId) {
		List<Conversation> list = null;
		try {
			list = get(conversationId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		List<String> msgIdList = new ArrayList<String>();
		if(null != list) {
			for(Conversation conversation : list) {
				msgIdList.add(conversation.getHxMsgId());
			}
		}
		return msgIdList;
	}
	
	/**
	 * Sorts descending by creation time and keeps one row, the newest; returns null when there is
	 * no row or the query fails.
	 */
	public EMMessage getLastMsg(String hx_name){
		QueryBuilder<Conversation, Integer> builder = dao.queryBuilder();
		try {
			builder.where().eq("hx_name", hx_name);
			builder.orderBy("hx_msg_createTime", false);
			builder.limit(1);
			Conversation conversation = builder.queryForFirst();
			if (conversation != null) {
				String msgId = conversation.getHxMsgId();
				return EMChatManager.getInstance()
						.getConversation(hx_name).loadMessage(msgId);
			}
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	} 
	
	/**
	 * Among messages loaded by the ids stored for sid, keeps those whose sessionId attribute
	 * equals sid and returns the one with the latest message time. On equal times the first one
	 * seen stays, so times 5, 9, 9 give the first 9. Returns null if none match.
	 */
	public EMMessage getLastMsg(String sid, String hxId) {
		EMMessage res = null;
		List<String> localMessageId = getLocalMessageId(sid);
		List<EMMessage> loadMessages = EMChatManager.getInstance().getConversation(hxId).loadMessages(localMessageId);
		if(null != loadMessages) {
			for(EMMessage temp : loadMessages) {
				try {
					String stringAttribute = temp.getStringAttribute("sessionId");
					if(null != stringAttribute && stringAttribute.equals(sid)) {
						if(res == null) {
							res = temp;
						} else {
							res = res.getMsgTime() < temp.getMsgTime() ? temp : res;
						}
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}	
		}
		return res;
	}
	
	public long getIdByMsgId(String msgId) throws SQLException {
		return dao.queryRawValue("select id from hx_conversation where hx_msg_id = ?", msgId);
	}
	
}
