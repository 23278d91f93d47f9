/*
 * Bound service that pulls a consultation's message history from the server page by page and
 * imports it into the local IM store. onCreate starts a HandlerThread whose Handler routes
 * startToSync requests onto it, where ChatModel.getChatMsgs posts the HTTP call; the same thread
 * object is the model's HttpListener. On a GET_CHAT_MSGS reply, entries not yet recorded for the
 * session are rebuilt as EMMessage objects, recorded through ChatModel and imported into
 * EMChatManager, and the SyncCallback is told how many were new and whether the last page was
 * reached. initSyncData and SetSyncChatMsgsCallback need to be called before a sync starts;
 * unbinding quits the thread.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseService;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.db.domain.ChatMsgEntity;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatService extends BaseService {

    private ChatModel chatModel;
    private ChatMsgSyncThread syncThread;
    private Handler handler;
    private SyncCallback syncCallback;
    /**
     * Together with peerAccount, read by syncChatMessageDatabase to label and record imported
     * messages; both are set only through initSyncData.
     */
    private String syncSessionId;

    private String peerAccount;

    /**
     * Holds the most recently parsed page, replaced on each successful reply.
     */
    private List<ChatMsgEntity> chatMsgs;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The model has to exist before the thread is constructed, because the thread's
        // constructor registers itself as the model's listener only when chatModel is non-null.
        chatModel = new ChatModel(this);
        syncThread = new ChatMsgSyncThread();
        syncThread.start();
        // The Handler is built after start() so getLooper returns the running thread's looper; its
        // messages are handled by the thread's own handleMessage.
        handler = new Handler(syncThread.getLooper(), syncThread);
    }

    public final class LocalBinder extends Binder {

        public final ChatService getService() {
            return ChatService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // quitSafely, available from API 18, lets messages already due run before stopping; plain
        // quit drops any still pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            syncThread.quitSafely();
        } else {
            syncThread.quit();
        }
        return super.onUnbind(intent);
    }

    /**
     * 初始化同步信息	必须在调用startToSync前调用
     */
    public void initSyncData(String sessionId, String peerAccount) {
        this.peerAccount = peerAccount;
        this.syncSessionId = sessionId;
    }

    public synchronized void SetSyncChatMsgsCallback(SyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    /**
     * 开始同步任务
     */
    public void startToSync(int recordId, int page) {
        // recordId and page travel in a Bundle, which handleMessage reads back on the sync thread.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("recordId", recordId);
        data.putInt("page", page);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 存储同步任务的线程
     */
    private final class ChatMsgSyncThread extends HandlerThread implements Handler.Callback, HttpListener {

        public ChatMsgSyncThread() {
            super("SyncChatMsgsTask");
            if (chatModel != null) {
                chatModel.setHttpListener(this);
            }
        }

        @Override
        public final void onSuccess(RequestType requestType, int statusCode, String content) {
            // The request is cleared first for any type, so the guard in ChatModel does not refuse
            // the next request of the same type; types other than GET_CHAT_MSGS need nothing more.
            chatModel.removeRequest(requestType);
            if (RequestType.GET_CHAT_MSGS == requestType) {
                // Success needs HTTP 200 and a code of 0 from JsonUtils.parseCodeValue; otherwise
                // the server's message field is shown as a toast and the sync callback is not
                // called.
                if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    chatMsgs = JsonUtils.toList(jsonObject.getString("data"), ChatMsgEntity.class);

                    syncChatMessageDatabase(chatMsgs);
                } else {
                    String msg = JSON.parseObject(content).getString("message");
                    showToast(msg);
                }
            }
        }

        @Override
        public final void onFailure(RequestType requestType, int statusCode, String content, Throwable error) {
            chatModel.removeRequest(requestType);
            // Any failure ends in syncFail, so the callback has to be set before a request
            // completes.
            syncCallback.syncFail();
        }

        @Override
        public final boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            int recordId = data.getInt("recordId");
            int page = data.getInt("page");
            chatModel.getChatMsgs(recordId, page);
            // Returning false lets the Handler also run its own handleMessage.
            return false;
        }

        /**
         * 同步数据库，单聊对端用户id固定
         */
        public final boolean syncChatMessageDatabase(List<ChatMsgEntity> chatMsgs) {
            boolean flag = false;
            List<ChatMsgEntity> syncChatEntiry = new ArrayList<>();
            // Ids already recorded for this session, used to drop entries imported by an earlier
            // sync.
            List<String> localMessageIds = chatModel.getLocalMessageId(syncSessionId);
            boolean loadFisnish = false;
            if (chatMsgs != null && chatMsgs.size() != 0) {
                // True only when the page has fewer than 50 entries: 30 gives 30 % 50 = 30, equal
                // to the size, so true; 50 gives 0, not 50, so false. This matches the page size
                // ChatModel requests.
                loadFisnish = (chatMsgs.size() % 50) == chatMsgs.size();
                for (ChatMsgEntity msgEntity : chatMsgs) {
                    // Entries without a server message id get one built from createTime, id,
                    // recordId and direction: 1000, 7, 3 and 1 give "1000731". The same entry
                    // yields the same id each time, so a later sync finds it in the local table.
                    if (msgEntity.getMsgId() == null || "".equals(msgEntity.getMsgId())) {
                        msgEntity.setCreateTime(msgEntity.getCreateTime());
                        msgEntity.setMsgId("" + msgEntity.getCreateTime()
                                + msgEntity.getId()
                                + msgEntity.getRecordId()
                                + msgEntity.getChatDirection());
                    }
                    // Only entries whose id is not in the local table are imported.
                    if (!localMessageIds.contains(msgEntity.getMsgId())) {
                        syncChatEntiry.add(msgEntity);
                    }
                }
                for (ChatMsgEntity msgEntity : syncChatEntiry) {
                    EMMessage emMsg = null;
                    if ("txt".equals(msgEntity.getChatType())) {
                        int chatDirection = msgEntity.getChatDirection();
                        String username = peerAccount;
                        String content = msgEntity.getChatMsg();
                        long time = msgEntity.getCreateTime();
                        String msgId = msgEntity.getMsgId();
                        int msgTag = msgEntity.getDisplayMode();
                        TextMessageBody textBody = new TextMessageBody(content);
                        // Direction 1 is a message from the peer to the current user, direction 2
                        // one sent by the current user to the peer; any other value builds no
                        // message.
                        if (1 == chatDirection) {
                            emMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                            emMsg.setFrom(username);
                            emMsg.setTo(Cache.getInstance().getUser().getTwAccount());
                        } else if (2 == chatDirection) {
                            emMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            emMsg.setTo(username);
                            emMsg.setFrom(Cache.getInstance().getUser().getTwAccount());
                        }
                        if (emMsg == null) {
                            continue;
                        }
                        emMsg.setChatType(EMMessage.ChatType.Chat);
                        emMsg.setAttribute("sessionId", syncSessionId);
                        emMsg.setAttribute("message_display_tag", msgTag);
                        emMsg.addBody(textBody);
                        emMsg.setMsgId(msgId);
                        emMsg.setMsgTime(time);
                    } else if ("img".equals(msgEntity.getChatType())) {
                        int chatDirection = msgEntity.getChatDirection();
                        String username = peerAccount;
                        // The server's small image becomes the thumbnail URL and the source image
                        // the remote URL.
                        String lUrl = msgEntity.getSmallImage();
                        String rUrl = msgEntity.getSourceImage();
                        long time = msgEntity.getCreateTime();
                        String msgId = msgEntity.getMsgId();
                        int msgTag = msgEntity.getDisplayMode();
                        ImageMessageBody imgBody = new ImageMessageBody();
                        if (1 == chatDirection) {
                            emMsg = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                            emMsg.setFrom(username);
                            emMsg.setTo(Cache.getInstance().getUser().getTwAccount());
                        } else if (2 == chatDirection) {
                            emMsg = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                            emMsg.setTo(username);
                            emMsg.setFrom(Cache.getInstance().getUser().getTwAccount());
                        }
                        // only directions 1 and 2 build a message
                        if (emMsg != null) {
                            imgBody.setThumbnailUrl(lUrl);
                            imgBody.setRemoteUrl(rUrl);
                            emMsg.setChatType(EMMessage.ChatType.Chat);
                            emMsg.setAttribute("sessionId", syncSessionId);
                            emMsg.setAttribute("message_display_tag", msgTag);
                            emMsg.addBody(imgBody);
                            emMsg.setMsgId(msgId);
                            emMsg.setMsgTime(time);
                        }
                        EMChatManager.getInstance().asyncFetchMessage(emMsg);
                    } else if ("audio".equals(msgEntity.getChatType())) {
                        int chatDirection = msgEntity.getChatDirection();
                        String username = peerAccount;
                        String rUrl = msgEntity.getVoiceUrl();
                        int voiceLenth = msgEntity.getVoiceDuration();
                        long time = msgEntity.getCreateTime();
                        String msgId = msgEntity.getMsgId();
                        int msgTag = msgEntity.getDisplayMode();
                        // The voice URL serves both as the body's file path and, below, as its
                        // remote URL.
                        VoiceMessageBody vocieBody = new VoiceMessageBody(new File(rUrl), voiceLenth);
                        if (1 == chatDirection) {
                            emMsg = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                            emMsg.setFrom(username);
                            emMsg.setTo(Cache.getInstance().getUser().getTwAccount());
                        } else if (2 == chatDirection) {
                            emMsg = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                            emMsg.setTo(username);
                            emMsg.setFrom(Cache.getInstance().getUser().getTwAccount());
                        }
                        // only directions 1 and 2 build a message
                        if (emMsg != null) {
                            vocieBody.setRemoteUrl(rUrl);
                            emMsg.setChatType(EMMessage.ChatType.Chat);
                            emMsg.setAttribute("sessionId", syncSessionId);
                            emMsg.setAttribute("message_display_tag", msgTag);
                            emMsg.addBody(vocieBody);
                            emMsg.setMsgId(msgId);
                            emMsg.setMsgTime(time);
                        }
                        EMChatManager.getInstance().asyncFetchMessage(emMsg);
                    }

                    // Recording the id through addLocalMessageId before importing is what lets
                    // later syncs and getMessage find this message for the session.
                    if (emMsg != null) {
                        if (2 == msgEntity.getChatDirection()) {
                            chatModel.addLocalMessageId(peerAccount,
                                    syncSessionId, msgEntity.getMsgId(),
                                    msgEntity.getCreateTime());
                        } else {
                            chatModel.addLocalMessageId(peerAccount,
                                    syncSessionId, msgEntity.getMsgId(),
                                    msgEntity.getCreateTime());
                        }
                        EMChatManager.getInstance().importMessage(emMsg, false);
                    }
                }
                // true once a non-empty page has been processed, even if every entry was already
                // known.
                flag = true;
                if (syncChatEntiry.size() >= 0) {
                    // Reports the count of newly imported entries and whether this was the last
                    // page.
                    syncCallback.syncSuccess(syncChatEntiry.size(),loadFisnish);
                }
            } else {
                // A null or empty page reports zero new entries with loading finished.
                syncCallback.syncSuccess(0, true);
            }
            return flag;
        }
    }

    /**
     * Receives the sync results; the service calls it from its HTTP listener methods.
     */
    public interface SyncCallback {

        public void syncSuccess(int syncNum, boolean loadFinished);

        public void syncFail();
    }

}
