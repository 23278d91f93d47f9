/*
 * Wraps the consultation HTTP endpoints and the local IM message bookkeeping for a chat screen.
 * Each HTTP method checks canShootRequest for its request type, registers the type with
 * addRequest, then posts form parameters through an HttpRequestClient that reports to the
 * inherited httpListener, whose handler is expected to call removeRequest, as ChatService's does.
 * The send methods build an EMMessage, tag it with session and sender attributes, record it in the
 * Conversation table through ConversationDao, then hand it to EMChatManager with a
 * ConversationUpdateCallback. getMessage loads from the SDK only the messages whose ids the local
 * table holds for a session, and marks each one read.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.db.domain.Conversation;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatModel extends RequestManager {

    private static final String TAG = ChatModel.class.getSimpleName();
    /**
     * Cached IM conversation, filled lazily by markAdRead or getMessage from the peer name given
     * on the first call, then reused for every later call whatever peer is passed in.
     */
    EMConversation conversation;
    private ConversationDao conversationDao;
    private Context context;

    public ChatModel(Context context) {
        this.context = context;
        // One DAO per model, shared by all the local bookkeeping methods below.
        conversationDao = new ConversationDao(context);
    }

    /**
     * 获取聊天记录
     */
    public boolean getChatMsgs(int recordId, int page) {
        // When canShootRequest reports true for this type nothing is sent and false is returned,
        // so the caller can tell no request went out; otherwise the type is registered before
        // sending.
        if (canShootRequest(RequestType.GET_CHAT_MSGS)) {
            return false;
        }
        addRequest(RequestType.GET_CHAT_MSGS);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        // Page size is fixed at 50; ChatService's sync treats a page holding fewer than 50 entries
        // as the last one.
        params.add("size", "50");
        params.add("recordId", "" + recordId);
        // The reply reaches httpListener tagged GET_CHAT_MSGS, which is how the listener picks its
        // parsing branch.
        client.execute(context, "http://consult.example/app-service/rest/user/consult/get_consult_detail", params,
                RequestType.GET_CHAT_MSGS);
        return true;
    }

    /**
     * 激活会话
     */
    public boolean activeSession(String session) {
        if (canShootRequest(RequestType.ACTIVE_CHAT_SESSION)) {
            return false;
        }
        addRequest(RequestType.ACTIVE_CHAT_SESSION);

        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("session", session);
        client.execute(context, "http://consult.example/app-service/rest/doctor/consult/active_consult", params,
                RequestType.ACTIVE_CHAT_SESSION);
        return true;
    }

    /**
     * 根据咨询id查询详情
     *
     * @param recordId 咨询id
     */
    public boolean getPatientChatMesg(RequestType type, int recordId) {
        // The caller supplies the request type, so different screens can share this endpoint yet
        // be told apart by the listener and tracked separately by the request guard.
        if(canShootRequest(type)){
            return false;
        }
        addRequest(type);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("recordId", "" + recordId);
        client.execute(context, "http://consult.example/app-service/rest/user/consult/get_consult_record_info", params,
                type);
        return true;
    }

    /**
     * 根据会话id查询详情
     *
     * @param session 会话id
     */
    public boolean getPatientChatMesg(RequestType type, String session){
        if(canShootRequest(type)){
            return false;
        }
        addRequest(type);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // The parameter key here is "sessions", unlike the "session" key that activeSession sends.
        params.add("sessions", session);
        client.execute(context,
                "http://consult.example/app-service/rest/doctor/consult/get_consult_info_by_session", params, type);
        return true;
    }

    /**
     * 结束咨询
     *
     * @param type     请求的类型
     * @param recordId 咨询id
     */
    public boolean stopConsult(RequestType type, int recordId) {
        // Same guard, register and post pattern, keyed by the caller's type.
        if(canShootRequest(type)){
            return false;
        }
        addRequest(type);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("recordId", String.valueOf(recordId));
        client.execute(context, "http://consult.example/app-service/rest//doctor/consult/stop_consult", params, type);
        return  true;
    }

    /**
     * 激活随访会话
     */
    public boolean  activeTWsfSession(int recordId, int doctorId, int userId){
        if(canShootRequest(RequestType.ACTIVE_TWSF_CHAT_SESSION)){
            return false;
        }
        addRequest(RequestType.ACTIVE_TWSF_CHAT_SESSION);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        // The three ids are sent as decimal strings.
        params.add("recordId", String.valueOf(recordId));
        params.add("doctorId", String.valueOf(doctorId));
        params.add("userId", String.valueOf(userId));
        client.execute(context, "http://consult.example/app-service/rest/doctor/consult/twsf_sendmsg_to_user", params,
                RequestType.ACTIVE_TWSF_CHAT_SESSION);
        return true;
    }

    /**
     * 发送红色预警消息给用户
     */
    public boolean createRedWarningTextSendMsgToUser(int recordId, int doctorId, int userId){
        // Same guard pattern as above, under its own fixed request type.
        if(canShootRequest(RequestType.CREATE_WARNING_TEXT_INTERVENE_SENDMSG)){
            return false;
        }
        addRequest(RequestType.CREATE_WARNING_TEXT_INTERVENE_SENDMSG);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.add("recordId", String.valueOf(recordId));
        params.add("doctorId", String.valueOf(doctorId));
        params.add("userId", String.valueOf(userId));
        client.execute(context, "http://consult.example/app-service/rest/doctor/consult/warning_sendmsg_to_user",
                params, RequestType.CREATE_WARNING_TEXT_INTERVENE_SENDMSG);
        return true;
    }





    //下面是关于IM聊天缓存的操作

    /**
     * 根据msgID获得数据库行号
     */
    public long queryRowIdByMsgId(String msgID) {
        // Returns -1 when the query throws; callers treat any non-positive id as having no row.
        try {
            return conversationDao.getIdByMsgId(msgID);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 存储聊天消息
     */
    private long saveConversation(String sessionId, EMMessage emCurrentlyMsg) {
        try {
            // The row stores the recipient (getTo), the session, the message id and its time;
            // after the insert the row id is read back by message id, giving -1 if either step
            // fails.
            Conversation conversation = new Conversation(emCurrentlyMsg.getTo(), sessionId,
                    emCurrentlyMsg.getMsgId(), emCurrentlyMsg.getMsgTime());
            conversationDao.add(conversation);
            return queryRowIdByMsgId(emCurrentlyMsg.getMsgId());
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 更新聊天消息
     * 行号有效则更新 ，否则保存
     */
    public void updateConversition(String sessionId, long conversitionId, EMMessage emCurrentlyMsg) {
        try {
            // Ids above zero name an existing row to overwrite; 0 or -1 (a failed save) fall
            // through to a fresh insert.
            if (conversitionId > 0) {
                Conversation conversation = new Conversation(emCurrentlyMsg.getTo(), sessionId,
                        emCurrentlyMsg.getMsgId(), emCurrentlyMsg.getMsgTime());
                // Narrowed to int, so row ids beyond the int range would wrap.
                conversation.setId((int) conversitionId);
                int num = conversationDao.update(conversation);
            } else {
                saveConversation(sessionId, emCurrentlyMsg);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }


    private void sendMessageWithCallback(String sessionId, int conversationId, EMMessage emCurrentlyMsg, MessageCallback callback) {
        // ConversationUpdateCallback receives this model, the session, the row id and the message
        // alongside the caller's callback.
        EMChatManager.getInstance().sendMessage(emCurrentlyMsg, new ConversationUpdateCallback(this, sessionId, conversationId, emCurrentlyMsg, callback));
    }

    /**
     * 发送文本消息
     *
     * @param content  消息内容
     * @param sessionId 会话id
     * @param username 接收人用户名
     * @param callback 服务端收到消息的回调
     * @return 返回EMMessage这个消息
     */
    public EMMessage sendTextMessage(String content, String sessionId, int recordId, String username, MessageCallback callback, int msgDisplayTag) {
        // msgDisplayTag becomes the message_display_tag attribute; the picture and voice senders
        // always pass 0.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        setMessageAttributes(message, sessionId, recordId, msgDisplayTag);
        message.setChatType(EMMessage.ChatType.Chat);
        TextMessageBody txtBody = new TextMessageBody(content);
        message.addBody(txtBody);
        // setReceipt names the receiving user.
        message.setReceipt(username);

        //存留消息数据库记录
        int conversitionId = (int) saveConversation(sessionId, message);

        // The row is saved before sending, and its id, cast to int and -1 if the save failed,
        // travels with the send callback.
        sendMessageWithCallback(sessionId, conversitionId, message, callback);
        return message;
    }

    /**
     * 发送图片消息
     *
     * @param filePath   图片本地路径
     * @param sessionId 会话id
     * @param recordId   咨询号
     * @param username   接收人用户名
     * @param callback   服务端收到消息的回调
     */
    public EMMessage sendPictureMessage(String filePath, String sessionId, int recordId, String username, MessageCallback callback) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        // Display tag 0, as for voice messages.
        setMessageAttributes(message, sessionId, recordId, 0);

        message.setChatType(EMMessage.ChatType.Chat);
        // The file at filePath is wrapped without any existence check here.
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        message.setReceipt(username);

        //存留消息数据库记录
        int conversitionId = (int) saveConversation(sessionId, message);

        sendMessageWithCallback(sessionId, conversitionId, message, callback);
        return message;
    }


    /**
     * 发送语音消息
     *
     * @param filePath   语音文件本地地址
     * @param length     语音时长
     * @param sessionId  会话id
     * @param recordId   咨询号
     * @param username   接收人用户名
     * @param callback   服务端收到消息的回调
     */
    public EMMessage sendVoiceMessage(String filePath, int length, String sessionId,
                                      int recordId, String username, MessageCallback callback) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        setMessageAttributes(message, sessionId, recordId, 0);
        message.setChatType(EMMessage.ChatType.Chat);
        // length is passed to the SDK body as the voice duration.
        VoiceMessageBody body = new VoiceMessageBody(new File(filePath), length);
        message.addBody(body);
        //设置即将接受消息的人的用户名
        message.setReceipt(username);
        // Saved locally before sending, the same as text messages.
        int conversitionId = (int) saveConversation(sessionId, message);


        sendMessageWithCallback(sessionId, conversitionId, message, callback);
        return message;
    }

    /**
     * sessionId is omitted when null, recordId only added when positive, the display tag always
     * set, and fromname taken from the cached user name or else a masked login.
     */
    private static void setMessageAttributes(EMMessage message, String sessionId, int recordId, int messageDisplayTag) {
        if (sessionId != null) {
            message.setAttribute("sessionId", sessionId);
        }

        if (0 < recordId) {
            message.setAttribute("recordId", recordId);
        }

        message.setAttribute("message_display_tag", messageDisplayTag);
        if (null != Cache.getInstance().getUserName()) {
            message.setAttribute("fromname", Cache.getInstance().getUserName());
        } else {
            // Needs a cached user here whenever no user name is cached.
            String realname = Cache.getInstance().getUser().getLogin();

            // Masking example: login "abcdefghij" (10 chars) becomes "abc" + "****" + "hij"; 8
            // chars "abcdefgh" becomes "abc****h"; logins of 7 chars or fewer are sent unchanged.
            if ((null != realname) && (realname.length() > 7)) {

                realname = realname.substring(0, 3) + "****"
                        + realname.substring(7, realname.length());
            }

            message.setAttribute("fromname", realname);
        }
    }

    /**
     * 返回本地保存的消息id列表
     */
    public List<String> getLocalMessageId(String sessionId) {
        // Stays null if the query throws.
        List<Conversation> conversationMsgList = null;
        try {
            conversationMsgList = conversationDao.get(sessionId);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // The result is never null: it is empty when there are no rows or the query failed.
        List<String> msgIdList = new ArrayList<String>();
        if (conversationMsgList != null) {
            for (Conversation conversation : conversationMsgList) {
                msgIdList.add(conversation.getHxMsgId());
            }
        }

        return msgIdList;
    }

    /**
     * Inserts a row without sending anything; the sync service uses it to record imported history
     * so later syncs skip those ids. SQL failures are printed and dropped.
     */
    public void addLocalMessageId(String TWUserName, String sessionId, String localMsgId, long msgTime) {
        try {
            Conversation conversation = new Conversation(TWUserName, sessionId,
                    localMsgId, msgTime);
            conversationDao.add(conversation);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void markAdRead(EMMessage emMsg) {
        // The first call fixes the cached conversation to this message's sender.
        if (null == conversation) {
            conversation = EMChatManager.getInstance().getConversation(emMsg.getFrom());
        }
        // Messages with a null or empty id are left unmarked.
        if (!TextUtils.isEmpty(emMsg.getMsgId()))
            conversation.markMessageAsRead(emMsg.getMsgId());
    }

    public List<EMMessage> getMessage(String sessionId, String TWUserName) {
        List<EMMessage> emMsgList = null;
        // Only ids recorded locally for this session are loaded from the SDK.
        List<String> localMsg = getLocalMessageId(sessionId);

        // With no local ids the method returns null rather than an empty list.
        if ((localMsg != null) && (localMsg.size() > 0)) {
            if (null == conversation) {
                conversation =
                        EMChatManager.getInstance().getConversation(TWUserName);
            }

            emMsgList = conversation.loadMessages(localMsg);
            if (null != emMsgList) {
                emMsgList.toString();
                for (EMMessage emMsg : emMsgList) {
                    markAdRead(emMsg);
                }
            }
        }

        return emMsgList;
    }

    /**
     * Adds an onSuccess(EMMessage) overload to the SDK callback so the sent message can be handed
     * back.
     */
    public interface MessageCallback extends EMCallBack {

        public void onSuccess(EMMessage message);
    }
}
