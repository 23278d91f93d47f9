/*
 * Handles chat SDK events. Each incoming message is filtered by its sessionId attribute and
 * counted as unread unless it belongs to the open session. It is then cached by session and by
 * sender, saved as a Conversation row through HXSDKHelper's DAO and, when the app is in the
 * background, passed to MessageNotifier. Delivery and read acks only flag the message object.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.text.TextUtils;

import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.db.domain.Conversation;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

final class HXEventListener implements EMEventListener {
    final HXSDKHelper sdkHelper;

    HXEventListener(HXSDKHelper sdkHelper) {
        this.sdkHelper = sdkHelper;
    }

    public final void onEvent(EMNotifierEvent event) {

    	EMMessage message = null;
        // Starts empty, so a failed attribute read leaves an empty session id rather than a stale
        // one.
        String sessionId = "";
        
        if (event.getData() instanceof EMMessage) {
        	message = (EMMessage) event.getData(); 


            try {
            	sessionId = message.getStringAttribute("sessionId");
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
			// Messages whose session id begins with one of the four system or service prefixes are
			// looked up in the sender's conversation and then dropped. The return skips the
			// switch, so they are never cached, counted, stored or notified. A message with an
			// empty or null id gets the same lookup but carries on below.
			if (sessionId != null && (sessionId.startsWith("system_info_user")
					|| sessionId.startsWith("service_info_user")
					|| sessionId.startsWith("system_info_doctor")
					|| sessionId.startsWith("service_info_doctor"))) {
				EMChatManager.getInstance()
						.getConversation(message.getFrom())
						.getMessage(message.getMsgId(), true);
				return;
			} else if(TextUtils.isEmpty(sessionId))
				EMChatManager.getInstance().getConversation(message.getFrom())
						.getMessage(message.getMsgId(), true);
        }

        // For EventOfflineMessage the event data is a list, so the block above does not run and
        // message stays null. The single-message cases use the message and sessionId parsed above.
        switch (event.getEvent()) {
            case EventOfflineMessage: {
                List<EMMessage> messages = (List<EMMessage>) event.getData();

                HashSet<String> exists = new HashSet<String>();
                String tmp = "";
                // If an attribute read throws, sessionId is "" for that message. Caching still
                // runs even when the conversation insert fails.
                for (EMMessage msg : messages) {
                    sessionId = "";
                    try {
                        sessionId = msg.getStringAttribute("sessionId");//会话ID
                        tmp += sessionId+",";
                        sdkHelper.conversationDao.add(new Conversation(msg.getFrom(),msg.getStringAttribute("sessionId"),msg.getMsgId(),msg.getMsgTime()));

                    } catch (EaseMobException e) {
                    }catch (Exception e) {
                    }
                    exists.add(msg.getFrom());
                    // Example: with session "A" open, a message for "B" stores an unread count for
                    // "B", while one for "A" does not. With no session open, every message is
                    // counted.
                    if(sdkHelper.cacheMessage.isEmptySession()||!sessionId.equals(sdkHelper.cacheMessage.getmCurrentSession())) {//当前正在聊天的会话ID与消息中的会话ID不一致时
                        CacheNewHxMessage.storeUnreadMessageCount(sessionId);//保存未读消息数目
                    }
                    sdkHelper.cacheMessage.addNewMessage(sessionId, msg);
                    sdkHelper.cacheMessage.addPersonMessage(msg.getFrom(), msg);
                }
                
                // Only a backgrounded app gets a notification. The whole batch is passed, so the
                // notifier counts every message but plays one tone.
                if (!EasyUtils.isAppRunningForeground(sdkHelper.appContext)) {
                    sdkHelper.getNotifier().onNewMesg(messages);
                }
                break;
            }

            case EventNewMessage: {

                // Here the notification comes before caching, and the Conversation row is written
                // last. A failed insert or attribute read therefore leaves the cache updates in
                // place.
                if (!EasyUtils.isAppRunningForeground(sdkHelper.appContext)) {
                    HashSet<String> exists = new HashSet<String>();
                    exists.add(message.getFrom());
                    sdkHelper.getNotifier().onNewMsg(message);
                }
                try {
                    if(sdkHelper.cacheMessage.isEmptySession()||!sessionId.equals(sdkHelper.cacheMessage.getmCurrentSession())) {
                    	CacheNewHxMessage.storeUnreadMessageCount(sessionId);
                    }
                    sdkHelper.cacheMessage.addNewMessage(sessionId, message);
                    sdkHelper.cacheMessage.addPersonMessage(message.getFrom(), message);
                    sdkHelper.conversationDao.add(new Conversation(message.getFrom(),message.getStringAttribute("sessionId"),message.getMsgId(),message.getMsgTime()));
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Acks only flag the in-memory message; nothing is cached or stored for them.
            case EventDeliveryAck: {
                message.setDelivered(true);
                break;
            }
            case EventReadAck: {
                message.setAcked(true);
                break;
            }
            default:
                break;
        }

    }
}
