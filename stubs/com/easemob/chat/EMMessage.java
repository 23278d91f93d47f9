/* Stand-in for the Easemob chat SDK's EMMessage: one chat message with its type, direction, send status,
   addresses, body and attributes (stubs/, not the real SDK) */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, FILE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public Direct direct;
    // Written by the send and download worker, read by the UI thread.
    public volatile Status status = Status.CREATE;
    public volatile boolean isAcked;
    public volatile boolean isDelivered;
    public volatile int progress;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    // Written by EMChatManager (same package).
    volatile boolean listened;
    volatile int error;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /**
     * A new outgoing message from the logged-in user, in status CREATE.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().currentUser();
        return message;
    }

    /**
     * A new incoming message to the logged-in user, in status CREATE.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().currentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * A message holds one body; adding another replaces it.
     */
    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    /**
     * Throws EaseMobException when the attribute is missing, and ClassCastException when it is not a
     * string.
     */
    public synchronized String getStringAttribute(String key) throws EaseMobException {
        if (!attributes.containsKey(key)) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return (String) attributes.get(key);
    }

    /**
     * Throws EaseMobException when the attribute is missing, and ClassCastException when it is not an
     * int.
     */
    public synchronized int getIntAttribute(String key) throws EaseMobException {
        if (!attributes.containsKey(key)) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return (Integer) attributes.get(key);
    }

    /**
     * Gives defaultValue when the attribute is missing or not an int.
     */
    public synchronized int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public boolean isListened() {
        return listened;
    }

    public void setDelivered(boolean delivered) {
        this.isDelivered = delivered;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    /**
     * The error code of the last failed send or download, 0 when there was none.
     */
    public int getError() {
        return error;
    }

    @Override
    public synchronized String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", direct=" + direct + ", status=" + status
                + ", from=" + from + ", to=" + to + ", time=" + msgTime + ", attributes=" + attributes + "}";
    }
}
