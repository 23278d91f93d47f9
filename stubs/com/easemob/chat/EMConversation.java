/* Stand-in for the Easemob chat SDK's EMConversation: the messages exchanged with one user, kept in memory,
   and which of them are unread (stubs/, not the real SDK) */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMConversation {

    private final Map<String, EMMessage> messages = new LinkedHashMap<String, EMMessage>();
    private final Set<String> unread = new HashSet<String>();

    EMConversation() {
    }

    /**
     * Stores a message under its id, replacing one with the same id.
     */
    synchronized void addMessage(EMMessage message, boolean isUnread) {
        messages.put(message.getMsgId(), message);
        if (isUnread) {
            unread.add(message.getMsgId());
        }
    }

    synchronized boolean clear() {
        boolean hadMessages = !messages.isEmpty();
        messages.clear();
        unread.clear();
        return hadMessages;
    }

    /**
     * The stored messages with these ids, in the order of the ids; unknown ids are skipped. Never null.
     */
    public synchronized List<EMMessage> loadMessages(List<String> msgIds) {
        List<EMMessage> result = new ArrayList<EMMessage>();
        if (msgIds != null) {
            for (String msgId : msgIds) {
                EMMessage message = messages.get(msgId);
                if (message != null) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    public synchronized EMMessage loadMessage(String msgId) {
        return messages.get(msgId);
    }

    public synchronized void markMessageAsRead(String msgId) {
        unread.remove(msgId);
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        if (markAsRead) {
            unread.remove(msgId);
        }
        return messages.get(msgId);
    }

    public synchronized int getUnreadMsgCount() {
        return unread.size();
    }
}
